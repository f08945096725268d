package app.abtest

/**
 * The A/B tests of the SDK config, by test name.
 */
interface AbTestConfig {
    val abTests: Map<String, AbTest>
}

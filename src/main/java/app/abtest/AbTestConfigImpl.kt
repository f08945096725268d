/*
 * Holds a replaceable map of A/B tests keyed by string, shown by toString.
 */
package app.abtest

internal class AbTestConfigImpl : AbTestConfig {

    override var abTests: Map<String, AbTest> = mapOf()

    override fun toString(): String {
        return "AbTestConfigImpl(abTests=$abTests)"
    }
}

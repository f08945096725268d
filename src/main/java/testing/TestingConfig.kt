/*
 * Exposes a nullable enabled flag, so callers must handle null as well as true and false.
 */
package testing

interface TestingConfig {
    val isEnabled: Boolean?
}

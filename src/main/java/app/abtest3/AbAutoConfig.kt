/*
 * Holds a timeout in seconds and a string map of tests.
 */
package app.abtest3

data class AbAutoConfig(val timeoutSeconds: Long, val tests: Map<String, String>)
{
    override fun toString(): String {
        return "AbAutoDistributorConfig(timeoutSeconds=$timeoutSeconds, tests=$tests)"
    }
}

/*
 * Matching is exact, so "Android" gives 0, not 1.
 */
package analytics.params2

internal class OsNameParam : EventParam("os_name", 1, 0) {
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "other"),
            swappedPair(1, "android")
        )
}

/*
 * An Int 1 in the Bundle becomes "1" and gives 1.
 */
package analytics.params2

internal class LimitAdParam : EventParam("limit_ad", 1, 0) {
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "0"),
            swappedPair(1, "1")
        )
}

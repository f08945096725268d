/*
 * Only "applovinmax" gives 1; anything else gives the default 0.
 */
package analytics.params2

internal class MediationParam : EventParam("mediation", 2, 0) {
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "other"),
            swappedPair(1, "applovinmax")
        )
}

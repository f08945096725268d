/*
 * "com.android.vending" gives 1; any other installer string gives the default 0.
 */
package analytics.params2

internal class InstallerParam : EventParam("installer", 1, 0) {
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "other"),
            swappedPair(1, "com.android.vending")
        )
}

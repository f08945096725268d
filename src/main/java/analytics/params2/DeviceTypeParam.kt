/*
 * Maps device_type strings to indices 0–3, the full range of its 2-bit width.
 */
package analytics.params2

internal class DeviceTypeParam : EventParam("device_type", 2, 0) {
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "other"),
            swappedPair(3, "server"),
            swappedPair(2, "tablet"),
            swappedPair(1, "phone")
        )
}

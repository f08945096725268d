/*
 * Maps connection_type strings to indices 0–7, which fit the 3-bit width; lookup is
 * case-sensitive, so "mobile", "MOBILE" and "Mobile" all give 2 but "mOBILE" falls back to 0.
 */
package analytics.params2

internal class ConnectionTypeParam : EventParam("connection_type", 3, 0) {
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "other"),
            swappedPair(3, "none"),
            swappedPair(2, "mobile"),
            swappedPair(2, "MOBILE"),
            swappedPair(2, "Mobile"),
            swappedPair(6, "CELLULAR"),
            swappedPair(6, "Cellular"),
            swappedPair(7, "mobile_vpn"),
            swappedPair(4, "Cable/DSL"),
            swappedPair(1, "wifi"),
            swappedPair(1, "WIFI"),
            swappedPair(5, "wifi_vpn")
        )
}

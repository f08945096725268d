/*
 * Maps timezone strings written as UTC±HH:MM to indices 0–31, filling every value the 5-bit width
 * allows, with 0 also serving as the default.
 */
package analytics.params2

internal class TimezoneParam : EventParam("timezone", 5, 0) {
    /**
     * Only exact text matches count: "UTC+05:30" gives 3, while "UTC+5:30" or an unlisted zone
     * such as "UTC-09:00" gives the default 0, the same as "other". The getter builds a new
     * 32-entry map on every access.
     */
    override val valueIndices: Map<String, Int>
        get() = mapOf(
            swappedPair(0, "other"),
            swappedPair(1, "UTC+02:00"),
            swappedPair(2, "UTC+01:00"),
            swappedPair(3, "UTC+05:30"),
            swappedPair(4, "UTC+03:00"),
            swappedPair(5, "UTC-05:00"),
            swappedPair(6, "UTC-03:00"),
            swappedPair(7, "UTC+09:00"),
            swappedPair(8, "UTC-04:00"),
            swappedPair(9, "UTC-06:00"),
            swappedPair(10, "UTC+07:00"),
            swappedPair(11, "UTC+08:00"),
            swappedPair(12, "UTC+00:00"),
            swappedPair(13, "UTC+05:00"),
            swappedPair(14, "UTC-07:00"),
            swappedPair(15, "UTC+04:00"),
            swappedPair(16, "UTC+06:00"),
            swappedPair(17, "UTC-08:00"),
            swappedPair(18, "UTC+10:00"),
            swappedPair(19, "UTC+11:00"),
            swappedPair(20, "UTC+13:00"),
            swappedPair(21, "UTC+12:00"),
            swappedPair(22, "UTC+04:30"),
            swappedPair(23, "UTC+05:45"),
            swappedPair(24, "UTC+03:30"),
            swappedPair(25, "UTC+06:30"),
            swappedPair(26, "UTC-10:00"),
            swappedPair(27, "UTC+10:30"),
            swappedPair(28, "UTC+09:30"),
            swappedPair(29, "UTC-01:00"),
            swappedPair(30, "UTC-02:30"),
            swappedPair(31, "UTC-03:30")
        )
}

package app.sync

/**
 * Enum to represent different sync modes in your application.
 */
enum class SyncMode(val value: Int) {
    MANUAL(1),
    SERVER(2);
    companion object Lookup {
        /**
         * Returns the SyncMode enum value corresponding to the given integer value.
         * @param value The integer value representing the SyncMode.
         * @return The corresponding SyncMode enum value, or MANUAL if not found.
         */
        fun fromValue(value: Int?): SyncMode {
            // A null value matches no mode, so null and unrecognised integers both end at the
            // MANUAL fallback.
            for (mode in SyncMode.values()) {
                if (value != null && mode.value == value) {
                    return mode
                }
            }
            return MANUAL // Default mode if value is not found
        }
    }
}

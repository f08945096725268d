package app.sync

/**
 * Enum representing geographic region codes.
 *
 * Defines possible regions/geographic locations used throughout the SDK
 * for compliance determination. Uses numeric codes for storage and API communication.
 *
 * @property code Numeric code used in persistent storage and external communication.
 */
enum class RegionCode(val code: Int) {
    /**
     * Unknown or undefined region.
     * Default region if region cannot be determined.
     */
    UNKNOWN(-1),

    /**
     * European Union region.
     */
    EU(1),

    /**
     * US-CA region.
     */
    US_CA(2),

    /**
     * Other regions not specifically defined in the system.
     */
    OTHER(0);

    /**
     * The named companion is reached from Java as RegionCode.RegionCodeLookup.fromCode.
     */
    companion object RegionCodeLookup {
        /**
         * Safely converts numeric code to RegionCode enum value.
         *
         * @param code Numeric region code from storage/API
         * @return RegionCode matching code or UNKNOWN if not found/null
         */
        fun fromCode(code: Int?): RegionCode {
            // OTHER is 0, so a server 0 means OTHER. Null or unmatched codes, such as 3, give
            // UNKNOWN. Codes are persisted, so renumbering changes stored values.
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}

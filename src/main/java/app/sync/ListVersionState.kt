package app.sync

/**
 * Enum representing GDPR vendor list version states.
 *
 * @property code Numeric code of the state.
 */
enum class ListVersionState(val code: Int) {
    /**
     * Unknown or undefined state.
     */
    UNDEFINED(-1),
    /**
     * fromCode matches on these numbers. Renumbering a state makes any earlier value with its old
     * code map to UNDEFINED.
     */
    OLD(0),
    NEW(1);

    companion object ListVersionStateLookup {
        /**
         * Safely converts numeric code to ListVersionState enum value.
         *
         * @param code Numeric vendor list version state code
         * @return ListVersionState matching code or UNDEFINED if not found/null
         */
        fun fromCode(code: Int?): ListVersionState {
            return values().firstOrNull { it.code == code } ?: UNDEFINED
        }
    }
}

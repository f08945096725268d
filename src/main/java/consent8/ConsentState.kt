/*
 * Consent states persisted by their integer code.
 */
package consent8

import consent.settings.ConsentStateValue

internal enum class ConsentState(val code: Int) : ConsentStateValue {

    UNKNOWN(-1),
    ACCEPTED(1),
    REJECTED(2),
    PARTIAL(3);

    companion object ConsentStateLookup {

        /**
         * Returns state by code
         */
        fun fromCode(code: Int?): ConsentState {
            // Null or unmatched codes give UNKNOWN: fromCode(2) is REJECTED, fromCode(5) is
            // UNKNOWN.
            return values().firstOrNull { value -> value.code == code } ?: UNKNOWN
        }
    }
}

/*
 * Consent states, each with an integer code used for storage and lookup.
 */
package app.consent5

import consent.settings.ConsentStateValue

enum class ConsentState(val value: Int) : ConsentStateValue {
    UNKNOWN(-1),
    ACCEPTED(1);

    companion object {
        fun fromValue(int: Int?): ConsentState {
            // A null or unmatched code, such as 0, falls back to UNKNOWN.
            return values().firstOrNull {
                it.value == int
            } ?: UNKNOWN
        }
    }
}

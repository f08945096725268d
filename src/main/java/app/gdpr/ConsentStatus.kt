/*
 * Enumerates the consent states, each tied to the integer code used when the state is stored and
 * read back.
 */
package app.gdpr

import consent.settings.ConsentState

enum class ConsentStatus(val value: Int) : ConsentState {

    UNKNOWN(-1),
    ACCEPTED(1),
    REJECTED(2),
    PARTIAL(3);

    companion object {
        /**
         * Null, or a code with no matching constant such as 0, falls through the scan and returns
         * UNKNOWN.
         */
        fun fromInt(value: Int?): ConsentStatus {
            for (status in values()) {
                if (status.value == value) {
                    return status
                }
            }
            return UNKNOWN
        }
    }
}

/*
 * ePrivacy consent states with stable integer codes for storage; fromCode maps null or
 * unrecognized codes to UNKNOWN.
 */
package consent.analytics

import consent.settings.RepositoryState

enum class EPrivacyConsentState(
    val code: Int
): RepositoryState {
    UNKNOWN(code = -1),
    ACCEPTED(code = 1),
    REJECTED(code = 2),
    PARTIAL(code = 3);

    companion object {

        fun fromCode(code: Int?): EPrivacyConsentState = values()
            .firstOrNull { it.code == code } ?: UNKNOWN
    }

}

/*
 * Maps stored integer codes to consent states, and only REJECTED counts as an opt-out.
 */
package app.privacy

import consent.settings.ConsentState

enum class CcpaConsent(val code: Int, val isOptOut: Boolean) : ConsentState {
  UNKNOWN(-1, false),

  ACCEPTED(1, false),

  REJECTED(2, true);

  companion object {
    /**
     * A null code or an unmatched one such as 0 falls back to UNKNOWN.
     */
    fun fromCode(code: Int?): CcpaConsent {
      for (consent in values()) {
        if (code != null && consent.code == code) {
          return consent
        }
      }
      return UNKNOWN
    }
  }
}

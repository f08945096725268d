/*
 * Turns a boolean into Vungle's OPTED_IN or OPTED_OUT and applies that one value to both consent
 * status and CCPA status.
 */
package com.lorrafen.ads.fragmentation

import com.vungle.warren.Vungle

internal object VungleConsentConsumer {
    fun applyConsent(enabled: Boolean) {
        val consent = if (enabled) {
            Vungle.Consent.OPTED_IN
        } else {
            Vungle.Consent.OPTED_OUT
        }
        Vungle.updateConsentStatus(consent, "")
        Vungle.updateCCPAStatus(consent)
    }
}

/*
 * Hands the TCF consent string to Ogury's choice manager only when GDPR applies; otherwise nothing
 * is sent.
 */
package com.lorrafen.ads.fragmentation

import com.ogury.cm.OguryChoiceManagerExternal
import consent6.ConsentStatus

internal object OguryConsentConsumer {
    fun applyIabConsent(iabConsent: ConsentStatus) {
        if (iabConsent.isGdprApplies) {
            OguryChoiceManagerExternal.TcfV2.setConsent(iabConsent.tcfString)
        }
    }
}

/*
 * Builds RenlaRix privacy preferences from one ConsentStatus, taking its CCPA string, TCF string
 * and GDPR flag, and passes the built object to RenlaRix.setPrivacyPreferences in a single call.
 */
package com.lorrafen.ads.fragmentation

import com.renlarix.sdk.RenlaRix
import com.renlarix.sdk.privacy.RenlaRixPrivacyPreferences
import consent6.ConsentStatus

internal object RenlaRixConsentConsumer {
    fun applyPrivacyConsent(consentAds: ConsentStatus) {
        RenlaRixPrivacyPreferences.Builder()
            .setUsPrivacyConsentString(consentAds.ccpaString)
            .setIabConsentString(consentAds.tcfString)
            .setSubjectToGdpr(consentAds.isGdprApplies)
            .build()
            .let(RenlaRix::setPrivacyPreferences)
    }
}

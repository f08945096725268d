/*
 * Passes IAB consent to Yahoo ads: the GDPR string is always added, the CCPA string only when
 * non-null, and each regime is applied only when its applies flag is set.
 */
package com.lorrafen.ads.fragmentation

import com.yahoo.ads.CcpaConsent
import com.yahoo.ads.GdprConsent
import com.yahoo.ads.YASAds
import consent.IabConsent

internal object YahooConsentConsumer : IabConsentConsumer {
    override fun invoke(consentAds: IabConsent) {
        YASAds.addConsent(GdprConsent(consentAds.gdprConsentString))
        if (consentAds.gdprApplies) {
            YASAds.applyGdpr()
        }

        consentAds.ccpaConsentString?.let {
            YASAds.addConsent(CcpaConsent(it))
        }
        if (consentAds.ccpaApplies) {
            YASAds.applyCcpa()
        }
    }
}

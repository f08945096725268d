/*
 * Forwards one boolean consent value to myTarget as both the general user consent and the CCPA
 * consent.
 */
package com.lorrafen.ads.fragmentation

import com.my.target.common.MyTargetPrivacy

internal object MyTargetConsentConsumer : BoolConsentConsumer {
    override fun invoke(consent: Boolean) {
        MyTargetPrivacy.setUserConsent(consent)
        MyTargetPrivacy.setCcpaUserConsent(consent) //CCPA
    }
}

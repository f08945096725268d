/*
 * Forwards boolean consent to Yandex ads and turns location consent off whatever the input.
 */
package com.lorrafen.ads.fragmentation

import com.yandex.mobile.ads.common.MobileAds

internal object YandexConsentConsumer : BoolConsentConsumer {
    override fun invoke(consent: Boolean) {
        MobileAds.setUserConsent(consent)

        MobileAds.setLocationConsent(false)
    }
}

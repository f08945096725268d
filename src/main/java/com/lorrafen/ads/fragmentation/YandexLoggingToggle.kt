/*
 * Passes the testing flag straight to Yandex ads logging.
 */
package com.lorrafen.ads.fragmentation

import com.yandex.mobile.ads.common.MobileAds

internal object YandexLoggingToggle : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        MobileAds.enableLogging(enable)
    }
}

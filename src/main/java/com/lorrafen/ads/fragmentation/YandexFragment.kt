/*
 * Binds Yandex to the shared fragment base; its init block turns off YandexMetrica location
 * tracking and statistics sending as soon as the fragment is constructed.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.yandex.metrica.YandexMetrica

@Keep
public class YandexFragment(context: Context) :
        BaseAdNetworkFragment(AdNetwork.YANDEX, context) {

    init {
        YandexMetrica.setLocationTracking(context, false)
        YandexMetrica.setStatisticsSending(context, false)
    }

    override val boolConsentConsumer: BoolConsentConsumer = YandexConsentConsumer

    override val enableTesting: EnableTesting = YandexLoggingToggle
}

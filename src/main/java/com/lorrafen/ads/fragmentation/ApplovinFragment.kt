/*
 * Maps a single boolean consent onto AppLovin's two privacy settings, always setting do-not-sell
 * to the opposite of consent, and ties verbose logging to the testing switch. Both use the context
 * held by the base class.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.lorrafen.ads.AdNetwork

@Keep
internal class ApplovinFragment(context: Context) : BaseAdNetworkFragment(
    adNetwork = AdNetwork.APPLOVIN,
    context = context
) {

    override val boolConsentConsumer: (Boolean) -> Unit = { enable: Boolean ->
        AppLovinPrivacySettings.setHasUserConsent(enable, context)
        AppLovinPrivacySettings.setDoNotSell(!enable, context)
    }

    override val enableTesting: (Boolean) -> Unit = { enable: Boolean ->
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(enable)
    }
}

/*
 * Adapts consent and test settings for Amazon. Consent handling forwards only the CCPA string,
 * turning null into an empty string. The testing switch sets both test mode and logging in
 * AdRegistration to the same flag.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.amazon.device.ads.AdRegistration
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus
import privacy.UsPrivacyStore

@Keep
internal class AmazonFragment(context: Context) : BaseAdNetworkFragment(
    adNetwork = AdNetwork.AMAZON,
    context = context
) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { consentAds: ConsentStatus ->
        UsPrivacyStore.setCcpaString(consentAds.ccpaString.orEmpty())
    }

    override val enableTesting: (Boolean) -> Unit = { enable: Boolean ->
        AdRegistration.enableTesting(enable)
        AdRegistration.enableLogging(enable)
    }
}

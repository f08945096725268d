/*
 * Sets Facebook's data processing options from the consent status and ties debug build and test
 * mode to the testing switch. Each branch logs through EasyAdsModule which option set it applied.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.facebook.ads.AdSettings
import consent6.ConsentStatus
import ads.module.EasyAdsModule

@Keep
internal class FacebookFragment(context: Context) : BaseAdNetworkFragment(
    adNetwork = AdNetwork.FACEBOOK,
    context = context
) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { consentAds: ConsentStatus ->
        if (consentAds.isCcpaApplies && !consentAds.isNetworkAllowed(adNetwork.value)) {
            AdSettings.setDataProcessingOptions(arrayOf<String>("LDU"), 0, 0)
            EasyAdsModule
                .logFine("FacebookFragment: setDataProcessingOptions: 'LDU', 0, 0")
        } else {
            AdSettings.setDataProcessingOptions(arrayOf<String>());
            EasyAdsModule
                .logFine("FacebookFragment: setDataProcessingOptions: empty array")
        }
    }

    override val enableTesting: (Boolean) -> Unit = { enable: Boolean ->
        AdSettings.setDebugBuild(enable)
        AdSettings.setTestMode(enable)
    }
}

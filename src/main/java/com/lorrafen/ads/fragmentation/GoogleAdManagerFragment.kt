/*
 * Handles consent the same way as AdMobFragment but writes to ConsentBundle: the
 * restricted-settings flag is "0" when this network is allowed and "1" otherwise, and it is passed
 * along with the CCPA string.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus
import privacy.ConsentBundle

@Keep
internal class GoogleAdManagerFragment(context: Context) : BaseAdNetworkFragment(
    adNetwork = AdNetwork.GOOGLE_AD_MANAGER,
    context = context
) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { consentAds: ConsentStatus ->
        val restrictedSettings: Int = if (consentAds.isNetworkAllowed(adNetwork.value)) {
            0
        } else {
            1
        }

        ConsentBundle.setConsentStrings(
            restrictedSettings.toString(),
            consentAds.ccpaString
        )
    }
}

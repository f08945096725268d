/*
 * Supplies AdMob's consent handling: from the IAB consent status it derives a restricted-settings
 * flag and passes it as a string, together with the CCPA string, to AdMobExtras.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus
import privacy.AdMobExtras

@Keep
internal class AdMobFragment(context: Context) : BaseAdNetworkFragment(
    adNetwork = AdNetwork.ADMOB,
    context = context
) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { consentAds: ConsentStatus ->
        val restrictedSettings: Int = if (consentAds.isNetworkAllowed(adNetwork.value)) {
            0
        } else {
            1
        }

        AdMobExtras.setConsentStrings(
            restrictedSettings.toString(),
            consentAds.ccpaString
        )
    }
}

/*
 * Forwards the IAB consent status to BidMachine: whether GDPR applies, a consent config built from
 * this network's allowance and the TCF string, and the US privacy string. The testing switch turns
 * logging and test mode on or off together.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus
import io.bidmachine.BidMachine

@Keep
internal class BidMachineFragment(context: Context) : BaseAdNetworkFragment(
    adNetwork = AdNetwork.BIDMACHINE,
    context = context
) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { consentAds: ConsentStatus ->
        val isNetworkAllowed: Boolean = consentAds.isNetworkAllowed(adNetwork.value)
        BidMachine.setSubjectToGDPR(consentAds.isGdprApplies)
        BidMachine.setConsentConfig(
            isNetworkAllowed,
            consentAds.tcfString
        )
        BidMachine.setUSPrivacyString(consentAds.ccpaString)
    }

    override val enableTesting: (Boolean) -> Unit = { enable: Boolean ->
        BidMachine.setLoggingEnabled(enable)
        BidMachine.setTestMode(enable)
    }
}

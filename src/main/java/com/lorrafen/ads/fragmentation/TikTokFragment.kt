/*
 * Sends IAB consent to PAGConfig, setting the GDPR consent and CCPA do-not-sell flags only for the
 * regimes that apply.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus

@Keep
internal class TikTokFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.TIKTOK, context) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { status ->
        if (status.isGdprApplies) {
            // 1 means consent given, 0 means not given, following the network's own permission.
            PAGConfig.setGDPRConsent(if (status.isNetworkAllowed(adNetwork.value)) 1 else 0)
        }
        if (status.isCcpaApplies) {
            // 1 means "do not sell", 0 allows it
            PAGConfig.setDoNotSell(
                if (status.isNetworkAllowed(adNetwork.value)) {
                    // Example: CCPA applies and the network is allowed, so do-not-sell is 0; if
                    // GDPR also applies, consent is 1. When neither applies, no setter runs.
                    0
                } else {
                    1
                }
            )
        }
    }
}

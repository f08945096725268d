package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus

@Keep
internal class TikTokFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.TIKTOK, context) {

    /**
     * Each branch runs only when its regulation applies; a status where neither applies sends
     * nothing to the SDK.
     */
    override val iabConsentConsumer: (ConsentStatus) -> Unit = { status ->
        if (status.isGdprApplies) {
            // Sent as 0 whenever GDPR applies, whatever the network's own permission is.
            PAGConfig.setGDPRConsent(0)
        }
        if (status.isCcpaApplies) {
            // 1 means "do not sell", 0 allows it
            PAGConfig.setDoNotSell(
                if (status.isNetworkAllowed(adNetwork.value)) {
                    0
                } else {
                    1
                }
            )
        }
    }
}

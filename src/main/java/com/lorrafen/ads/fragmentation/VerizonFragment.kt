/*
 * Forwards IAB consent values for the Verizon network to VASAds as data privacy settings, while
 * boolean consent has no consumer.
 */
package com.lorrafen.ads.fragmentation

import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.verizon.ads.DataPrivacy
import com.verizon.ads.VASAds
import v9.ConsentAds

@Keep
internal class VerizonFragment : AdNetworkFragment {

    override val adNetwork = AdNetwork.VERIZON

    /**
     * The setter is private and nothing in this class assigns it, so it stays null.
     */
    override var boolConsentConsumer: ((Boolean) -> Unit)? = null
        private set

    /**
     * Each call replaces the SDK's privacy settings with a new object built from the three consent
     * fields.
     */
    override val iabConsentConsumer: ((ConsentAds) -> Unit) = {
        VASAds.setDataPrivacy(
            DataPrivacy.Builder()
                .setGdprScope(it.gdprScope)
                .setGdprConsent(it.gdprConsent)
                .setCcpaPrivacy(it.ccpaPrivacy)
                .build()
        )
    }
}

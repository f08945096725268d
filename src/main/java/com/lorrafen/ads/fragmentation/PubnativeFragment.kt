/*
 * Binds the HyBid SDK for Pubnative: the testing flag toggles HyBid test mode.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import net.pubnative.lite.sdk.HyBid

@Keep
internal class PubnativeFragment(context: Context) :
    BaseAdNetworkFragment(AdNetwork.PUBNATIVE, context) {

    override val enableTesting: (Boolean) -> Unit = PubnativeTestModeToggle::applyTestMode

    init {
        // Called on HyBid itself, so each construction resets the same SDK-wide skip offsets.
        HyBid.setHtmlInterstitialSkipOffset(5)
        HyBid.setVideoInterstitialSkipOffset(5)
    }
}

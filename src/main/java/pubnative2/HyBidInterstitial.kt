/*
 * Wraps a loaded HyBid interstitial so the shared interstitial controller can show and destroy it.
 * SDK callbacks reach it through the listener proxy, which is rewired at construction so that
 * click, dismiss and impression events pass their codes to the base class's attemptTransition.
 * Destroy clears that listener before it releases the ad.
 */
package pubnative2

import android.app.Activity
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

internal class HyBidInterstitial(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    interstitial: HyBidInterstitialAd,
    private val listenerProxy: ListenerProxy
) : InterstitialImpl(impressionData, logger) {

    /**
     * Nullable so that destroy can drop the reference and later show calls return false.
     */
    private var interstitial: HyBidInterstitialAd? = interstitial

    init {
        listenerProxy.setListener(object : InterstitialListenerAdapter() {

            override fun onInterstitialClick() {
                attemptTransition(5)
            }

            override fun onInterstitialDismissed() {
                attemptTransition(6)
            }

            override fun onInterstitialImpression() {
                attemptTransition(3)
            }
        })
    }

    override fun show(placement: String, activity: Activity): Boolean {
        // Returns false once the ad is destroyed, and calls the SDK show only if the base class
        // accepts the show request first.
        return interstitial?.let { ad ->
            if (super.show(placement, activity)) {
                ad.show()
                true
            } else {
                false
            }
        } ?: false
    }

    override fun destroy() {
        // Detaching first stops late SDK callbacks from reaching a wrapper that is being torn
        // down.
        listenerProxy.setListener(null)
        interstitial?.destroy()
        interstitial = null
        super.destroy()
    }
}

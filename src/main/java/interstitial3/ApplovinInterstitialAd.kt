/*
 * Adapts a loaded MaxInterstitialAd to InterstitialImpl. The MAX click, display, hide and
 * display-failure callbacks become numeric state transitions in the base class. show defers to the
 * base class before calling showAd, and destroy detaches the listener and releases the SDK ad
 * before the base cleanup runs.
 */
package interstitial3

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener

internal class ApplovinInterstitialAd(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    interstitial: MaxInterstitialAd
) : InterstitialImpl(
    impressionData = impressionData,
    logger = logger
) {
    /**
     * Nullable so destroy can drop the reference; any show after that returns false.
     */
    private var interstitial: MaxInterstitialAd? = interstitial

    init {
        interstitial.setListener(object : AdListenerAdapter() {

            override fun onAdClicked(ad: MaxAd) {
                attemptTransition(5)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                attemptTransition(3)
            }

            override fun onAdHidden(ad: MaxAd) {
                attemptTransition(6)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                attemptTransition(4)
            }
        })
    }

    override fun show(placement: String, activity: Activity): Boolean {
        // The base show must succeed first. Even then the ad is shown only if MAX reports it
        // ready; otherwise the call returns false.
        if (super.show(placement, activity)) interstitial?.takeIf { it.isReady }?.let {
            it.showAd()
            return true
        }
        return false
    }

    override fun destroy() {
        interstitial?.run {
            // The listener is cleared first so the SDK ad no longer holds this object's callbacks
            // once destroyed.
            setListener(null)
            destroy()
        }

        interstitial = null

        super.destroy()
    }
}

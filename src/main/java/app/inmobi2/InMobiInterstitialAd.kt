/*
 * Wraps a loaded InMobi interstitial as an interstitial controller. The constructor registers a
 * listener that turns InMobi display, failure, click and dismiss callbacks into numbered
 * transitions of the base class. show asks the base class for permission before presenting the ad.
 * Once destroy clears the reference, show returns false.
 */
package app.inmobi2

import android.app.Activity
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener

internal class InMobiInterstitialAd(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    interstitial: InMobiInterstitial
) : InterstitialImpl(impressionData, logger) {

    /**
     * This is a nullable copy of the constructor argument so destroy can drop it; the init block
     * still registers the listener on the non-null parameter.
     */
    private var interstitial: InMobiInterstitial? = interstitial

    init {
        interstitial.setListener(object : InterstitialAdEventListener() {
            override fun onAdDismissed(inInterstitial: InMobiInterstitial) {
                attemptTransition(6)
            }

            override fun onAdDisplayFailed(inInterstitial: InMobiInterstitial) {
                attemptTransition(4)
            }

            override fun onAdDisplayed(inInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                attemptTransition(3)
            }

            override fun onAdClicked(
                inInterstitial: InMobiInterstitial,
                clickParams: MutableMap<Any, Any>?
            ) {
                attemptTransition(5)
            }
        })
    }

    override fun show(placement: String, activity: Activity): Boolean {
        val ad = interstitial ?: return false
        // The base class decides whether a show may happen; if it refuses, the InMobi ad is never
        // asked to show.
        if (!super.show(placement, activity)) return false
        ad.show()
        return true
    }

    override fun destroy() {
        interstitial = null
        super.destroy()
    }
}

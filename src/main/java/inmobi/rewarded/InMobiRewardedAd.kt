/*
 * Wraps a loaded InMobi interstitial as a rewarded ad on top of RewardedImpl. Each InMobi listener
 * callback is turned into a fixed state code that goes to tryTransition in the base class. Showing
 * is gated by the base class, and destroy drops the InMobi reference.
 */
package inmobi.rewarded

import eventlog.AdEventLogger
import android.app.Activity
import app.session2.SessionTracker
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import impression.AdImpressionInfo

internal class InMobiRewardedAd(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    rewarded: InMobiInterstitial,
    sessionTracker: SessionTracker,
) : RewardedImpl(impressionData, logger, sessionTracker) {

    /**
     * The listener is attached once, when the instance is built, so every callback from this
     * interstitial reaches this wrapper's tryTransition.
     */
    private var ad: InMobiInterstitial? = rewarded.also {
        it.setListener(object : InterstitialAdEventListener() {

            override fun onAdDismissed(ad: InMobiInterstitial) {
                tryTransition(7)
            }

            override fun onAdDisplayFailed(ad: InMobiInterstitial) {
                tryTransition(4)
            }

            override fun onAdDisplayed(ad: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                tryTransition(3)
            }

            override fun onRewardsUnlocked(ad: InMobiInterstitial, map: Map<Any, Any>?) {
                tryTransition(6)
            }

            override fun onAdClicked(ad: InMobiInterstitial, map: Map<Any, Any>?) {
                tryTransition(5)
            }
        })
    }

    /**
     * Returns false when the ad was already destroyed or when super.show refuses. The InMobi ad is
     * only shown after the base class accepts the show.
     */
    override fun show(placement: String, activity: Activity): Boolean {
        return ad?.let { ad ->
            if (super.show(placement, activity)) {
                ad.show()
                true
            } else {
                false
            }
        } ?: false
    }

    override fun destroy() {
        // Clearing the reference first makes any later show return false without touching the
        // InMobi object.
        ad = null
        super.destroy()
    }
}

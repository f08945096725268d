/*
 * Wraps a loaded Google RewardedAd as a rewarded controller. The SDK full-screen callbacks and the
 * reward listener each pass a fixed code to tryTransition. show lets the base class decide before
 * the SDK ad is shown, and destroy detaches both callbacks and drops the ad.
 */
package evratec

import admob3.RewardListenerProxy
import eventlog.AdEventLogger
import android.app.Activity
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import impression.AdImpressionInfo
import app.session2.SessionTracker

internal class GoogleAdManagerRewarded(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    rewarded: RewardedAd,
    sessionTracker: SessionTracker
) : RewardedImpl(impressionData, logger, sessionTracker) {

    private var rewardedAd: RewardedAd? = rewarded
    /**
     * Reward callback handed to the SDK on each show; destroy clears its listener so later reward
     * events reach nothing.
     */
    private val rewardListener = RewardListenerProxy {
        tryTransition(6)
    }

    init {
        rewarded.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                tryTransition(5)
            }

            override fun onAdDismissedFullScreenContent() {
                tryTransition(7)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                // The same show failure maps to code 4 when isActive() is true and to code 1
                // otherwise.
                if (isActive()) {
                    tryTransition(4)
                } else {
                    tryTransition(1)
                }
            }

            override fun onAdShowedFullScreenContent() {
                tryTransition(3)
            }
        }
    }

    /**
     * Returns the base result unchanged. The SDK show runs only when that result is true and the
     * ad has not already been nulled by destroy.
     */
    override fun show(placement: String, activity: Activity): Boolean =
        super.show(placement, activity)
            .also { isShowing ->
                if (isShowing) {
                    rewardedAd?.show(activity, rewardListener)
                }
            }

    override fun destroy() {
        rewardedAd?.fullScreenContentCallback = null
        rewardListener.setListener(null)
        rewardedAd = null
        super.destroy()
    }
}

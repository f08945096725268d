/*
 * Wraps a loaded BidMachine rewarded ad for the shared rewarded controller. SDK callbacks become
 * tryTransition calls on the base class. show and destroy pair the base logic with the SDK ad, and
 * two methods report the auction outcome through the original request. The wrapper owns the SDK ad
 * from construction until destroy clears it.
 */
package bidmachine2

import android.app.Activity
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import eventlog.AdEventLogger
import impression.AdImpressionInfo
import io.bidmachine.AdRequest
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.SimpleRewardedListener
import io.bidmachine.utils.BMError
import app.session2.SessionTracker

internal class BidMachineRewardedAd(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    rewarded: RewardedAd,
    sessionTracker: SessionTracker,
    request: AdRequest<*, *, *>,
) : RewardedImpl(
    impressionData,
    logger,
    sessionTracker,
) {

    private val adRequest: AdRequest<*, *, *> = request

    /**
     * Nullable so destroy can drop the SDK ad; after that, every call on it goes through a safe
     * call and does nothing.
     */
    private var rewardedAd: RewardedAd? = rewarded

    // SDK callbacks are forwarded to the controller as numeric event codes.
    private val listener: RewardedListener = object : SimpleRewardedListener() {
        override fun onAdImpression(ad: RewardedAd) {
            tryTransition(3)
        }

        override fun onAdShowFailed(ad: RewardedAd, error: BMError) {
            tryTransition(4)
        }

        override fun onAdRewarded(ad: RewardedAd) {
            tryTransition(6)
        }

        override fun onAdClicked(ad: RewardedAd) {
            tryTransition(5)
        }

        override fun onAdExpired(ad: RewardedAd) {
            tryTransition(1)
        }

        override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
            tryTransition(7)
        }
    }

    /**
     * Runs after listener is set, because property initialisers run in declaration order; it
     * points the ad's callbacks at this wrapper.
     */
    init {
        rewardedAd?.setListener(listener)
    }

    /**
     * The SDK show runs only when the base show accepts the placement and activity; otherwise
     * false is returned and the ad is left untouched.
     */
    override fun show(placement: String, activity: Activity): Boolean {
        return if (super.show(placement, activity)) {
            rewardedAd?.show()
            true
        } else {
            false
        }
    }

    override fun destroy() {
        rewardedAd?.destroy()
        rewardedAd = null
        super.destroy()
    }

    /**
     * Reports a mediation win on the request and always returns true.
     */
    fun isPlayable(): Boolean {
        adRequest.notifyMediationWin()
        return true
    }

    /**
     * Reports a mediation loss the same way and also always returns true.
     */
    fun isClosed(): Boolean {
        adRequest.notifyMediationLoss()
        return true
    }
}

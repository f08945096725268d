/*
 * Wraps a loaded AdMob rewarded ad so that the SDK's full-screen and reward callbacks become state
 * transitions in the RewardedImpl base, each sent as a fixed integer code through dispatchEvent to
 * tryTransition. The constructor attaches the full-screen callback to the ad. show asks the base
 * first and only then hands the ad the reward listener proxy. destroy detaches both callbacks and
 * drops the ad before the base cleans up.
 */
package admob3

import android.app.Activity
import eventlog.AdEventLogger
import app.session2.SessionTracker
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import impression.AdImpressionInfo

internal class AdMobRewarded(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    rewarded: RewardedAd,
    sessionTracker: SessionTracker
) : RewardedImpl(
    impressionData = impressionData,
    logger = logger,
    sessionTracker = sessionTracker
) {

    /**
     * Nullable so destroy can release the ad; after that, show only runs the base logic.
     */
    private var rewardedAd: RewardedAd? = rewarded

    //Listeners
    private val fullScreenCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {

            override fun onAdClicked() {
                dispatchEvent(5)
            }

            override fun onAdDismissedFullScreenContent() {
                dispatchEvent(7)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // A show failure maps to one of two codes, chosen by whether the base reports
                // itself active at that moment.
                if (isActive()) {
                    dispatchEvent(4)
                } else {
                    dispatchEvent(1)
                }
            }

            override fun onAdShowedFullScreenContent() {
                dispatchEvent(3)
            }

        }

    /**
     * Wrapped in a proxy so destroy can cut the reward path by clearing the proxy's inner
     * listener, whatever the SDK still holds.
     */
    private val rewardListener =
        RewardListenerProxy(OnUserEarnedRewardListener { onUserEarnedReward(it) })

    init {
        rewarded.fullScreenContentCallback = fullScreenCallback
    }

    private fun dispatchEvent(event: Int) = tryTransition(newState = event)


    private fun onUserEarnedReward(item: RewardItem) =
        dispatchEvent(6)


    /**
     * The SDK show runs only when the base accepts the show, and the base's answer is returned
     * unchanged; a false result leaves the ad untouched.
     */
    override fun show(placement: String, activity: Activity): Boolean {
        val result = super.show(placement, activity)
        if (result) {
            rewardedAd?.show(activity, rewardListener)
        }
        return result
    }

    /**
     * Both SDK-facing hooks are unhooked before the reference is dropped and the base is
     * destroyed, so late SDK callbacks reach nothing.
     */
    override fun destroy() {
        rewardedAd?.fullScreenContentCallback = null
        rewardListener.setListener(null)
        rewardedAd = null
        super.destroy()
    }
}

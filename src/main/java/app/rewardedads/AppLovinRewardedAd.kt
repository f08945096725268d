/*
 * Adapts an AppLovin MaxRewardedAd to RewardedImpl. Each SDK listener callback is turned into a
 * numeric code passed to tryTransition. show and destroy forward to the SDK ad after the base
 * class has its say.
 */
package app.rewardedads

import android.app.Activity
import eventlog.AdEventLogger
import app.session2.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxRewardedAd
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import impression.AdImpressionInfo

internal class AppLovinRewardedAd(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    sessionTracker: SessionTracker,
    rewarded: MaxRewardedAd
) : RewardedImpl(
    impressionData = impressionData,
    logger = logger,
    sessionTracker = sessionTracker
) {

    /**
     * Nullable so destroy can drop the SDK ad; after that, show returns false.
     */
    private var rewardedAd: MaxRewardedAd? = rewarded

    init {
        // Set in init, so callbacks reach this object from construction onward.
        rewarded.setListener(object : RewardedAdListenerAdapter() {

            override fun onAdDisplayed(ad: MaxAd) {
                tryTransition(3)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                tryTransition(4)
            }

            override fun onAdHidden(ad: MaxAd) {
                tryTransition(7)
            }

            override fun onAdClicked(ad: MaxAd) {
                tryTransition(5)
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                tryTransition(6)
            }
        })
    }

    /**
     * super.show runs first and short-circuits: if it returns false, the SDK ad is not touched.
     * Otherwise the ad is shown only when isReady, and a not-ready or destroyed ad gives false.
     */
    override fun show(placement: String, activity: Activity): Boolean {
        return super.show(placement, activity)
            && rewardedAd?.let { ad ->
            when (ad.isReady) {
                true -> {
                    ad.showAd()
                    true
                }

                else -> false
            }
        } ?: false
    }

    /**
     * The listener is cleared before the SDK ad is destroyed, so no late callback reaches this
     * object, and the base cleanup runs last.
     */
    override fun destroy() {
        rewardedAd
            ?.run {
                setListener(null)
                destroy()
            }
        rewardedAd = null
        super.destroy()
    }
}

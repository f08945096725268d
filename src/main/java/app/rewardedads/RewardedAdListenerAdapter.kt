/*
 * Adds no-op defaults for the three rewarded-only callbacks on top of AdListenerAdapter, so
 * subclasses override only the events they need.
 */
package app.rewardedads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import interstitial3.AdListenerAdapter

internal open class RewardedAdListenerAdapter : AdListenerAdapter(), MaxRewardedAdListener {
    override fun onRewardedVideoStarted(ad: MaxAd) = Unit

    override fun onRewardedVideoCompleted(ad: MaxAd) = Unit

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = Unit
}

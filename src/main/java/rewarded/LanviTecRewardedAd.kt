/*
 * Wraps a LanviTec rewarded campaign in the shared RewardedImpl. At construction it passes the
 * campaign a callback that drives base-class transitions, and show opens the campaign only after
 * the base class accepts the show.
 */
package rewarded

import android.app.Activity
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import impression.AdImpressionInfo
import app.session2.SessionTracker
import reward.RewardedAd2
import reward.RewardedCallback
import eventlog.AdEventLogger

internal class LanviTecRewardedAd(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    sessionTracker: SessionTracker,
    private val rewardedCampaign: RewardedAd2
) : RewardedImpl(impressionData, logger, sessionTracker) {
    init {
        // Campaign events are forwarded to the base class as numeric state codes.
        rewardedCampaign.show(object : RewardedCallback {
            override fun onShown() {
                tryTransition(3)
            }

            override fun onClose() {
                tryTransition(7)
            }

            override fun onReward() {
                tryTransition(6)
            }
        })
    }

    override fun show(placement: String, activity: Activity): Boolean {
        // When super.show returns false, the campaign is not shown and false is returned;
        // otherwise the campaign's own result is returned.
        return if (super.show(placement, activity)) {
            rewardedCampaign.show(activity)
        } else {
            false
        }
    }
}

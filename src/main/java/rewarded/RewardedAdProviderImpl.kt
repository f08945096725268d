/*
 * Builds LanviTec rewarded ads from the current rewarded campaign, pairing it with impression
 * data, a logger that discards events and the shared session tracker.
 */
package rewarded

import app.bratazo.LanviTecDependencies
import app.session2.SessionTracker
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import core.CoreApi
import impression.AdImpression
import impression.ImpressionId
import util.time.Clock

internal class RewardedAdProviderImpl(
    di: LanviTecDependencies
) : RewardedAdProvider {
    private val clock: Clock = di.calendar
    private val campaigns: CoreApi = di.lanviTec
    private val sessionTracker: SessionTracker = di.sessionTracker

    override fun createAd(impressionId: ImpressionId): LanviTecRewardedAd? {
        // When no campaign is available there is no ad, so callers get null.
        val rewardedCampaign = campaigns.rewardedCampaign ?: return null

        // Revenue is fixed at zero, and loadedAt and shownAt come from two separate clock reads
        // taken at creation.
        val impressionData = AdImpression(
            adType = AdType.REWARDED,
            id = impressionId,
            revenue = 0.0,
            loadedAt = clock.currentTimeMillis,
            shownAt = clock.currentTimeMillis,
            network = AdNetwork.LANVITEC,
            creativeId = rewardedCampaign.creativeId
        )

        val logger = EmptyPlacementLogger()

        return LanviTecRewardedAd(impressionData, logger, sessionTracker, rewardedCampaign)
    }
}

package app.campaign.filter

import app.zenladex.ErrorCountManager
import app.playable.CampaignCacheInfo
import app.playable.CampaignInfo

/**
 * Filter to skip campaigns with fixed number of skips.
 * Applicable only to [CampaignCacheInfo]
 */
class ErrorCountFilter(private val cacheErrorCountSkipManager: ErrorCountManager) : CampaignFilter {

    override fun accept(campaign: CampaignInfo): Boolean {
        // Non-cache campaigns always pass; cache campaigns fail once their error skip limit is
        // reached.
        return !(campaign is CampaignCacheInfo && cacheErrorCountSkipManager.isSkipLimitReached(campaign))
    }
}

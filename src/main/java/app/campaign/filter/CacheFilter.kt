/*
 * Campaign filter that rejects cache-backed campaigns whose content the cache controller does not
 * report as cached, while letting every other campaign type through.
 */
package app.campaign.filter

import app.cache3.CacheController
import app.playable.CampaignCacheInfo
import app.playable.CampaignInfo

/**
 * Filter to skip non-cached campaigns.
 * Applicable only to [CampaignCacheInfo]
 */
class CacheFilter(private val cacheController: CacheController) : CampaignFilter {

    override fun accept(campaign: CampaignInfo): Boolean {
        return if (campaign is CampaignCacheInfo) {
            cacheController.isCampaignCached(campaign.id)
        } else {
            true
        }
    }
}

/*
 * Declares the provider contract: take a placement config, pick a campaign to show or to cache for
 * a session, and record one as shown.
 */
package campaign.provider

import app.playable.CampaignCacheInfo
import app.playable.CampaignInfo
import promo.config.PlacementConfig

interface CampaignProvider<CampaignType : CampaignInfo> : CampaignShowChecker<CampaignType> {

    /**
     * Store actual campaign configuration
     */
    fun updateConfig(placement: PlacementConfig<CampaignType>)

    fun selectCampaignToShow(session: Int): CampaignType?

    fun selectCampaignToCache(session: Int): CampaignCacheInfo?

    fun markCampaignShown(campaign: CampaignType, session: Int)
}

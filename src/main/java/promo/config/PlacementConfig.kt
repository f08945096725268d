/*
 * Lookup scans the campaigns in order and returns the first one whose id matches, or null. Neither
 * method checks isEnabled.
 */
package promo.config

import app.playable.CampaignInfo

interface PlacementConfig<CampaignType : CampaignInfo> {
    val isEnabled: Boolean
    val campaigns: List<CampaignType>

    fun hasCampaigns(): Boolean = campaigns.isNotEmpty()

    fun findCampaign(campaignId: String): CampaignInfo? {
        return campaigns.find { it.id == campaignId }
    }
}

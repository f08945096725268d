/*
 * Builds a rewarded placement config from a DTO. The placement is enabled only when enabled equals
 * 1. A null DTO gives a disabled config with no campaigns, because mapCampaigns treats null as
 * empty.
 */
package campaign

import app.playable.RewardedCampaignInfo
import app.campaign.CampaignMapper
import promo.config.PlacementConfig as PlacementConfigType
import promo.config.RewardedPlacementConfig
import bratazo.PlacementConfigDto as PlacementConfig

internal class NativeCampaignMapper(
    campaignMapper: CampaignMapper<RewardedCampaignInfo>
) : BaseCampaignMapper<RewardedCampaignInfo>(
    campaignMapper = campaignMapper
) {

    fun buildResponse(placementConfig: PlacementConfig?): PlacementConfigType<RewardedCampaignInfo> {
        val isPlacementEnabled = placementConfig?.enabled == 1
        val campaigns = mapCampaigns(placementConfig?.campaigns)
        return RewardedPlacementConfig(isPlacementEnabled, campaigns)
    }
}

/*
 * Builds a MainPlacementConfig of interval campaigns from a DTO. The placement is enabled only
 * when enabled equals 1. A null DTO gives a disabled config with no campaigns, because
 * mapCampaigns treats null as empty.
 */
package campaign

import app.playable.IntervalCampaignInfo
import app.campaign.CampaignMapper
import promo.config.MainPlacementConfig
import promo.config.PlacementConfig as PlacementConfigType
import bratazo.PlacementConfigDto as PlacementConfig

internal class VideoCampaignMapper(
    campaignMapper: CampaignMapper<IntervalCampaignInfo>
) : BaseCampaignMapper<IntervalCampaignInfo>(
    campaignMapper = campaignMapper
) {

    fun buildResponse(placementConfig: PlacementConfig?): PlacementConfigType<IntervalCampaignInfo> {
        val isPlacementEnabled = placementConfig?.enabled == 1
        val campaigns = mapCampaigns(placementConfig?.campaigns)
        return MainPlacementConfig(isPlacementEnabled, campaigns)
    }
}

/*
 * Builds an interstitial placement config from a DTO. The placement is enabled only when enabled
 * equals 1. A null DTO gives a disabled config with no campaigns, because mapCampaigns treats null
 * as an empty list.
 */
package campaign

import app.playable.InterstitialCampaignInfo
import app.campaign.CampaignMapper
import promo.config.InterstitialPlacementConfig
import promo.config.PlacementConfig as PlacementConfigType
import bratazo.PlacementConfigDto as PlacementConfig

internal class BannerCampaignMapper(
    campaignMapper: CampaignMapper<InterstitialCampaignInfo>
) : BaseCampaignMapper<InterstitialCampaignInfo>(
    campaignMapper = campaignMapper
) {

    fun buildResponse(placementConfig: PlacementConfig?): PlacementConfigType<InterstitialCampaignInfo> {
        val isPlacementEnabled = placementConfig?.enabled == 1
        val campaigns = mapCampaigns(placementConfig?.campaigns)
        return InterstitialPlacementConfig(isPlacementEnabled, campaigns)
    }
}

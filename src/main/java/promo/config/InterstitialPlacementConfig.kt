/*
 * Holds the interstitial placement's on flag and campaigns. The default is disabled and empty, so
 * hasCampaigns returns false and findCampaign returns null.
 */
package promo.config

import app.playable.InterstitialCampaignInfo

data class InterstitialPlacementConfig(
    override val isEnabled: Boolean,
    override val campaigns: List<InterstitialCampaignInfo>
) : PlacementConfig<InterstitialCampaignInfo> {

    companion object {
        fun createDefault(): PlacementConfig<InterstitialCampaignInfo> =
            InterstitialPlacementConfig(false, emptyList())
    }
}

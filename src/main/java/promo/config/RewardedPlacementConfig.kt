/*
 * Holds the rewarded placement's on flag and campaigns. The default is disabled and empty, so
 * hasCampaigns returns false and every lookup returns null.
 */
package promo.config

import app.playable.RewardedCampaignInfo

data class RewardedPlacementConfig(
    override val isEnabled: Boolean,
    override val campaigns: List<RewardedCampaignInfo>
) : PlacementConfig<RewardedCampaignInfo> {

    companion object {
        fun createDefault(): PlacementConfig<RewardedCampaignInfo> =
            RewardedPlacementConfig(false, emptyList())
    }
}

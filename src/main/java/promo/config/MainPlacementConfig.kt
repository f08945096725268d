/*
 * Holds the main placement's on flag and interval campaigns. The default is disabled and empty, so
 * no campaign is found.
 */
package promo.config

import app.playable.IntervalCampaignInfo

data class MainPlacementConfig(
    override val isEnabled: Boolean,
    override val campaigns: List<IntervalCampaignInfo>
) : PlacementConfig<IntervalCampaignInfo> {

    companion object {
        fun createDefault(): PlacementConfig<IntervalCampaignInfo> =
            MainPlacementConfig(false, emptyList())
    }
}

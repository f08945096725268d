/*
 * Groups the main, rewarded and interstitial placement configs with the cache config into one
 * value.
 */
package promo.config

import app.playable.IntervalCampaignInfo
import app.playable.InterstitialCampaignInfo
import app.playable.RewardedCampaignInfo
import cacheconfig.CacheConfig

data class LanviTecConfig(
    val mainConfig: PlacementConfig<IntervalCampaignInfo>,
    val rewardedConfig: PlacementConfig<RewardedCampaignInfo>,
    val interstitialConfig: PlacementConfig<InterstitialCampaignInfo>,
    val cacheConfig: CacheConfig
) {

    companion object {
        /**
         * Combines each part's own default: all three placements disabled with no campaigns, plus
         * the cache config default.
         */
        fun createDefault(): LanviTecConfig = LanviTecConfig(
            MainPlacementConfig.createDefault(),
            RewardedPlacementConfig.createDefault(),
            InterstitialPlacementConfig.createDefault(),
            CacheConfig.default()
        )
    }
}

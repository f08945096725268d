package promo.config

import app.playable.IntervalCampaignInfo
import app.playable.InterstitialCampaignInfo
import app.playable.RewardedCampaignInfo
import cacheconfig.CacheConfig

internal data class LanviTecConfig(
    internal val mainConfig: PlacementConfig<IntervalCampaignInfo>,
    internal val rewardedConfig: PlacementConfig<RewardedCampaignInfo>,
    internal val interstitialConfig: PlacementConfig<InterstitialCampaignInfo>,
    internal val cacheConfig: CacheConfig
) {

    companion object {
        /**
         * Every placement starts disabled with no campaigns, so nothing is shown until a real
         * config replaces this default.
         */
        fun createDefault(): LanviTecConfig = LanviTecConfig(
            MainPlacementConfig.createDefault(),
            RewardedPlacementConfig.createDefault(),
            InterstitialPlacementConfig.createDefault(),
            CacheConfig.createDefault()
        )
    }
}

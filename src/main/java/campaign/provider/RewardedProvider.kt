package campaign.provider

import android.content.Context
import app.cache3.CacheController
import app.zenladex.ErrorCountManager
import app.meltezo.LanviTecStorage
import app.playable.RewardedCampaignInfo
import lanvitec.log.LanviTecLog
import promo.config.PlacementConfig
import promo.config.RewardedPlacementConfig

/**
 * Class which properly distributes resources between ids using settings and cache api
 * campaigns list from holder is passed every time in actual state
 * @param context - context which needed for check if game is installed or not
 * @param settings - instance of settings. provider works directly with settings for getting and storing sessionMap
 * @param cacheController - instance of cache controller. for selecting propper campaign
 */
class RewardedProvider(
    settings: LanviTecStorage,
    context: Context,
    cacheErrorCountSkipManager: ErrorCountManager,
    cacheController: CacheController
) : AbstractCampaignProvider<RewardedCampaignInfo>(
    settings = settings,
    context = context,
    cacheErrorCountSkipManager = cacheErrorCountSkipManager,
    cacheController = cacheController,
    logTag = "[RewardedProvider]"
) {
    /**
     * Replaced only through updateConfig, because the setter is private.
     */
    override var placement: PlacementConfig<RewardedCampaignInfo> = RewardedPlacementConfig.createDefault()
        private set

    /**
     * Rewarded levels have their own storage keys, so marking a rewarded show never moves the
     * interstitial cycle.
     */
    override fun loadSessionMap(): Map<String, Int> = settings.getRewardedImpressions()

    override fun saveSessionMap(sessionMap: Map<String, Int>) {
        settings.setRewardedImpressions(sessionMap)
    }

    /**
     * Only swaps the config. Ids it no longer has stay in storage until the next selection or mark
     * rebuilds and saves the map.
     */
    override fun updateConfig(placement: PlacementConfig<RewardedCampaignInfo>) {
        this.placement = placement
        LanviTecLog.info("$logTag Config received. " +
                "Enabled: ${placement.isEnabled}, \n\tcampaigns: ${placement.campaigns.map { it.id }}")
    }
}

/*
 * Plugs the interstitial placement into the shared rotation logic. It keeps the impression map in
 * the storage's interstitial entries, and it replaces the placement whenever a new config arrives.
 */
package campaign.provider

import android.content.Context
import app.cache3.CacheController
import app.zenladex.ErrorCountManager
import app.meltezo.LanviTecStorage
import app.playable.InterstitialCampaignInfo
import lanvitec.log.LanviTecLog
import promo.config.InterstitialPlacementConfig
import promo.config.PlacementConfig

class InterstitialProvider(
    settings: LanviTecStorage,
    context: Context,
    cacheErrorCountSkipManager: ErrorCountManager,
    cacheController: CacheController
) : AbstractCampaignProvider<InterstitialCampaignInfo>(
    settings = settings,
    context = context,
    cacheErrorCountSkipManager = cacheErrorCountSkipManager,
    cacheController = cacheController,
    logTag = "[InterstitialProvider]",
) {
    /**
     * Holds the default interstitial config until updateConfig runs, and only updateConfig can
     * replace it.
     */
    override var placement: PlacementConfig<InterstitialCampaignInfo> = InterstitialPlacementConfig.createDefault()
        private set

    /**
     * The base class loads this map on every pick, but saves it only when a campaign is marked
     * shown.
     */
    override fun loadSessionMap(): Map<String, Int> = settings.getInterstitialImpressions()

    override fun saveSessionMap(sessionMap: Map<String, Int>) {
        settings.setInterstitialImpressions(sessionMap)
    }

    override fun updateConfig(placement: PlacementConfig<InterstitialCampaignInfo>) {
        this.placement = placement
        LanviTecLog.info("$logTag Config received. " +
                "Enabled: ${placement.isEnabled}, \n\tcampaigns: ${placement.campaigns.map { it.id }}")
    }
}

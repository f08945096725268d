/*
 * Decides which locally cached campaigns to delete and deletes them on the IO dispatcher. process
 * gets the cached ids from the repository and drops any id spared by an enabled placement or
 * listed as protected. It clears each remaining id through the repository, then resets the error
 * counts for those ids in the error-count manager. A disabled placement protects none of its
 * campaigns.
 */
package lanvitec.cache

import app.cache.CacheState
import app.zenladex.ErrorCountManager
import app.campaign.filter.CampaignFilter
import app.campaign.filter.ContextInstalledFilter
import app.campaign.filter.ImpressionFilter
import app.playable.CampaignInfo
import lanvitec.log.LanviTecLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import promo.config.LanviTecConfig
import promo.config.PlacementConfig

/**
 * Remove cached data for campaigns except for set of valid campaigns
 * and campaigns saved in [CacheState.Cleared.protectedCampaigns]
 */
internal class ClearCacheProcessor(
    applicationInstalledFilter: ContextInstalledFilter,
    impressionFilter: ImpressionFilter,
    private val repository: CampaignCacheRepository,
    private val cacheErrorCountSkipManager: ErrorCountManager,
) {

    /**
     * A campaign's cache is kept only if the campaign passes every filter in this set; failing any
     * one of them leaves it eligible for removal.
     */
    private val skipFilters: Set<CampaignFilter> = setOf(
        applicationInstalledFilter,
        impressionFilter
    )

    private suspend fun getCampaignsToRemove(
        config: LanviTecConfig,
        protectedCampaigns: Set<String>
    ): Set<String> {
        // Example: cached {a, b, c}, the main placement is enabled, a passes both filters, b fails
        // one, and protected is {c}. Then a and c are dropped, so only b is returned for removal.
        return repository.getCachedCampaignIds().toMutableSet()
            .apply {
                // An empty cache skips this block; the result is the same empty set, and no
                // filters run.
                if (isNotEmpty()) {
                    removeFilteredCampaignIds(config.mainConfig)
                    removeFilteredCampaignIds(config.rewardedConfig)
                    removeFilteredCampaignIds(config.interstitialConfig)
                    removeAll(protectedCampaigns)
                }
            }
    }

    /**
     * Remove from set id of campaigns which pass validation
     */
    private fun <Campaign : CampaignInfo> MutableSet<String>.removeFilteredCampaignIds(
        placement: PlacementConfig<Campaign>
    ) {
        // A disabled placement removes nothing, so its cached campaigns stay in the removal set
        // unless another enabled placement or the protected set spares them.
        if (placement.isEnabled) {
            removeAll(
                placement.campaigns
                    .filter { campaign ->
                        skipFilters.all { filter ->
                            filter.accept(campaign)
                        }
                    }
                    .map { campaign ->
                        campaign.id
                    }
                    .toSet()
            )
        }
    }

    suspend fun process(state: CacheState.Clear) {
        withContext(Dispatchers.IO) {
            LanviTecLog.logConfig(
                "[Clear] Task started"
            )
            val campaignsToRemove = getCampaignsToRemove(state.config, state.protectedCampaigns)
            if (campaignsToRemove.isEmpty()) {
                LanviTecLog.logFine(
                    "[Clear] Skip: empty list of campaigns"
                )
                return@withContext
            }
            campaignsToRemove.forEach {
                LanviTecLog.logFine("[Clear] Remove cache for campaign: $it")
                repository.clearCampaignCache(it)
            }
            // This runs only after every clear call has returned; if one clear call throws, the
            // loop stops and no error counts are reset.
            cacheErrorCountSkipManager.resetErrorCount(campaignsToRemove)
            LanviTecLog.logConfig(
                "[Clear] Cache cleared. Removed campaigns count: ${campaignsToRemove.size}"
            )
        }
    }
}

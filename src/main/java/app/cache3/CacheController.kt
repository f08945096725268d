package app.cache3

import app.playable.CampaignCacheInfo
import lanvitec.cache2.CacheFileResolver
import kotlinx.coroutines.flow.Flow
import promo.config.LanviTecConfig

/**
 * Controls cache states and all campaign cache management
 * */
interface CacheController {

    /**
     * Events flow which emits an event each time a cache task (cache, clear, restore) is
     * processed
     * */
    val events: Flow<Unit>

    /**
     * Resolver for cached campaign files; lookups go through it rather than through the
     * controller.
     */
    val cacheState: CacheFileResolver

    /**
     * In the shown implementation, a config equal to the current one is ignored; a changed one
     * drops queued tasks and schedules a cache recycle.
     */
    fun updateConfig(config: LanviTecConfig)

    /**
     * Enqueue new campaigns to the cache
     *
     * @param campaigns that should be placed in the cache
     * */
    fun cacheCampaigns(campaigns: List<CampaignCacheInfo>)

    /**
     * Protects campaign from removing
     *
     * @param campaignId that campaign id need to protect in the cache
     * */
    fun protectCampaign(campaignId: String)

    /**
     * Unprotects campaign for removing
     *
     * @param campaignId that campaign id need to unprotect in the cache
     * */
    fun unprotectCampaign(campaignId: String)

    /**
     * Checks if campaign is cached
     *
     * @param campaignId that campaign id need to check in the cache
     * */
    fun isCampaignCached(campaignId: String): Boolean
}

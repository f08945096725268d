package app.cache

import app.playable.CampaignCacheInfo
import promo.config.LanviTecConfig

/**
 * Advertising cache state.
 */
sealed interface CacheState {

    /**
     * Advertising is not cached.
     */
    object Empty : CacheState

    /**
     * Some creative is cached.
     */
    data class Cache(val campaignInfo: CampaignCacheInfo) : CacheState

    /**
     * Cache clearing, keeping the protected campaigns.
     */
    data class Clear(
        val config: LanviTecConfig,
        val protectedCampaigns: Set<String>
    ) : CacheState
}

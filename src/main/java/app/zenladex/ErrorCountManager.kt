package app.zenladex

import app.playable.CampaignCacheInfo
import cacheconfig.CacheConfig

/**
 * Skip decisions depend on the current config, so replacing config changes results for counts
 * already stored.
 */
interface ErrorCountManager {

    /**
     * [CacheConfig] applied to evaluate counters
     */
    var config: CacheConfig

    /**
     * Checks if Skip threshold is reached for specified [campaign]
     */
    fun isSkipLimitReached(campaign: CampaignCacheInfo): Boolean

    /**
     * Resets error count for specified [campaigns]
     */
    fun resetErrorCount(campaigns: Iterable<String>)
}

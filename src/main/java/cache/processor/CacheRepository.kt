/*
 * Declares the storage contract for campaign caches: reading a campaign's cache state, and caching
 * one part of it from a list of URLs.
 */
package cache.processor

import campaign.cache.CachePart
import campaign.cache.CampaignCacheState

interface CacheRepository {

    sealed interface CacheResult {
        object Success : CacheResult
        data class Failure(val errorCode: Int?) : CacheResult
    }

    suspend fun loadCacheState(campaignId: String): CampaignCacheState

    suspend fun cachePart(
        campaignId: String,
        cachePart: CachePart,
        urls: List<String>,
    ): CacheResult
}

/*
 * Merges several cache repository contracts and file resolution into one type, and adds a
 * per-campaign cached check.
 */
package lanvitec.cache2

import cache.processor.CacheRepository
import lanvitec.cache.CampaignCacheRepository

interface CacheFileCatalog : CacheRepository, CampaignCacheRepository, cache.restore.CacheRepository, CacheFileResolver {

    fun isCampaignCached(campaignId: String): Boolean
}

/*
 * Declares suspend calls to list cached campaign ids and restore one.
 */
package cache.restore

interface CacheRepository {
    suspend fun getCachedCampaignIds(): Set<String>
    suspend fun restoreCampaign(campaignId: String)
}

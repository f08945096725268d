package lanvitec.cache

/**
 * Provides access to stored cache state
 */
interface CampaignCacheRepository {
    /**
     * Returns a set of campaignIds, cached locally
     */
    suspend fun getCachedCampaignIds(): Set<String>

    /**
     * Removes all data from cache by campaignId
     */
    suspend fun clearCampaignCache(campaignId: String)
}

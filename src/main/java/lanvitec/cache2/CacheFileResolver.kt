/*
 * Reads a campaign's cache state and finds named files from cache resources; both calls may return
 * null.
 */
package lanvitec.cache2

import campaign.cache.CacheResources
import campaign.cache.CampaignCacheState
import java.io.File

interface CacheFileResolver {

    suspend fun loadCacheState(campaignId: String): CampaignCacheState?

    suspend fun resolveCampaignFile(resources: CacheResources, fileName: String): File?
}

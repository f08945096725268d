package lanvitec.cache2

import campaign.cache.CachePart
import java.io.File

/**
 * Provides low-level cache file and directory access for cross-promo assets.
 *
 * Implementations expose cache locations using suspending APIs.
 */
internal interface CacheFileProvider {

    /** Returns identifiers of cached campaigns available in storage. */
    suspend fun getCachedCampaigns(): Set<String>

    /** Returns the file for a cached asset inside a campaign part. */
    suspend fun getCachedFile(
        campaignId: String,
        cachePart: CachePart,
        fileName: String,
    ): File

    /** Returns the directory for a campaign or a specific cache part. */
    suspend fun getCacheDirectory(
        campaignId: String,
        cachePart: CachePart? = null,
    ): File

    /** Returns the state file for the requested campaign cache. */
    suspend fun getCacheStateFile(campaignId: String): File

    /** Returns a new file with a random name inside the provided directory. */
    suspend fun createFile(directory: File): File
}

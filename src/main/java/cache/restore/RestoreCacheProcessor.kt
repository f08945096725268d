/*
 * Restores, on the IO dispatcher, every campaign id the repository lists as cached.
 */
package cache.restore

import app.cache.CacheState
import lanvitec.log.LanviTecLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreCacheProcessor(
    private val repository: CacheRepository,
) {
    suspend fun process(state: CacheState.Empty) = withContext(Dispatchers.IO) {
        LanviTecLog.config("[Restore] Task started")
        val ids = repository.getCachedCampaignIds()
        LanviTecLog.config("[Restore] Campaigns in cache: ${ids.size}")
        // Restores run one after another, so an exception from one restore stops the rest.
        ids.forEach { repository.restoreCampaign(it) }
    }
}

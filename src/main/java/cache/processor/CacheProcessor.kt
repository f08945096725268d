package cache.processor

import app.cache.CacheState
import app.zenladex.ErrorListener
import app.orientation.OrientationProvider
import app.orientation.ScreenOrientation
import app.playable.CampaignCacheInfo
import campaign.cache.CachePart
import lanvitec.log.LanviTecLog
import network.ConnectionApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CacheProcessor(
    private val repository: CacheRepository,
    private val screenOrientationProvider: OrientationProvider,
    private val cacheErrorHandler: ErrorListener,
    private val connectionManager: ConnectionApi,
) {

    /**
     * Runs on the Default dispatcher; every early return ends only this task, without reporting an
     * error.
     */
    suspend fun cacheCampaign(campaign: CacheState.Cache) = withContext(Dispatchers.Default) {
        LanviTecLog.instance.debug("[Cache] Task started. Campaign: ${campaign.campaignInfo.id}")

        val campaignCacheState = repository.loadCacheState(campaign.campaignInfo.id)

        // Any cached resource ends the task for the whole campaign, before the network is checked.
        if (campaignCacheState.hasResources) {
            LanviTecLog.instance.debug("[Cache] Skip: cache is valid")
            return@withContext
        }

        if (!connectionManager.isNetworkAvailable()) {
            LanviTecLog.instance.debug("[Cache] Skip: no network connection")
            return@withContext
        }

        // Read once, so only the current orientation's part is queued; the other orientation's
        // URLs are not fetched.
        val screenOrientation = screenOrientationProvider.getOrientation()

        // Parts whose resources are already present are dropped, leaving only missing ones.
        val partsToCache = createParts(campaign.campaignInfo, screenOrientation)
            .filter { part ->
                val needsCache = campaignCacheState.getResourcesFor(part.cachePart) == null

                if (!needsCache) {
                    LanviTecLog.instance.info("[Cache] Skip ${part.cachePart.folderName} part: cache is valid")
                }

                needsCache
            }

        // Parts run one after another, common first; the first failure is reported and the later
        // parts are not attempted.
        for (part in partsToCache) {
            val cacheResult = repository.cachePart(part.campaignId, part.cachePart, part.urls)
            if (cacheResult is CacheRepository.CacheResult.Failure) {
                cacheErrorHandler.onError(campaign.campaignInfo, cacheResult.errorCode)
                return@withContext
            }
        }

        LanviTecLog.instance.debug("[Cache] Successfully cached: ${campaign.campaignInfo.id}")
    }

    private fun createParts(
        campaign: CampaignCacheInfo,
        orientation: ScreenOrientation,
    ): List<CampaignPart> {
        // Both branches give exactly two parts, the common part followed by the part for the given
        // orientation.
        return when (orientation) {
            ScreenOrientation.PORTRAIT ->
                listOf(
                    CampaignPart(
                        campaignId = campaign.id,
                        cachePart = CachePart.CommonPart,
                        urls = campaign.commonCacheUrls,
                    ),
                    CampaignPart(
                        campaignId = campaign.id,
                        cachePart = CachePart.OrientationPart.PortraitPart,
                        urls = campaign.portraitCacheUrls,
                    )
                )

            ScreenOrientation.LANDSCAPE ->
                listOf(
                    CampaignPart(
                        campaignId = campaign.id,
                        cachePart = CachePart.CommonPart,
                        urls = campaign.commonCacheUrls,
                    ),
                    CampaignPart(
                        campaignId = campaign.id,
                        cachePart = CachePart.OrientationPart.LandscapePart,
                        urls = campaign.landscapeCacheUrls,
                    )
                )
        }
    }

    private data class CampaignPart(
        val campaignId: String,
        val cachePart: CachePart,
        val urls: List<String>,
    )
}

package app.lanvitec.playable

import app.orientation.OrientationProvider
import app.orientation.ScreenOrientation
import app.playable.PlayableCacheData
import app.playable.PlayableCampaignInfo
import campaign.cache.CachePart
import lanvitec.cache2.CacheFileResolver
import java.io.File

internal class PlayableViewModelRepository(
    private val repository: CacheFileResolver,
    private val screenOrientationProvider: OrientationProvider,
) {
    /**
     * Fetches playable content data by an id from [campaignInfo].
     *
     * @param campaignInfo [PlayableCampaignInfo] object for fetching cache content.
     * @return [PlayableCacheData] object for loading data in the webview.
     */
    suspend fun getCacheData(
        campaignInfo: PlayableCampaignInfo,
        cacheKey: String
    ): PlayableCacheData? {
        val cacheState = repository.loadCacheState(campaignInfo.id) ?: return null

        // With no cached resources there is nothing to show. The view model treats null as a
        // failed load.
        if (cacheState.hasResources.not()) {
            return null
        }

        // The device orientation is used only when both variants are cached
        val orientation =
            if (cacheState.portraitResources == null || cacheState.landscapeResources == null) {
                // With one variant cached, that variant is used. If neither is cached, this falls
                // through to LANDSCAPE.
                if (cacheState.portraitResources != null) {
                    ScreenOrientation.PORTRAIT
                } else {
                    ScreenOrientation.LANDSCAPE
                }
            } else {
                screenOrientationProvider.getOrientation()
            }

        // Common files plus the chosen orientation's files. Because map and mapValues are inline,
        // the return null leaves getCacheData if any file fails to resolve.
        val cacheFiles = listOfNotNull(
            cacheState.getResourcesFor(CachePart.CommonPart),
            cacheState.getResourcesFor(CachePart.OrientationPart.resolve(orientation))
        ).map { resources ->
            resources.content.mapValues { (file, _) ->
                repository.resolveCampaignFile(resources, file) ?: return null
            }
        }

        val filesMap = mutableMapOf<String, File>()
        // On duplicate keys the orientation files are added later, so they replace the common
        // ones.
        cacheFiles.forEach { filesMap.putAll(it) }
        // The campaign page is also served under the given cache key
        filesMap[campaignInfo.campaignUrl]?.let { filesMap.put(cacheKey, it) }

        return PlayableCacheData(filesMap, orientation)
    }
}

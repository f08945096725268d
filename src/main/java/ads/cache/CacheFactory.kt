/*
 * Builds the cache controller and its parts by hand. One directory provider feeds the file
 * provider, which with the request manager backs a single state repository. That same repository
 * instance is passed to the caching, clearing and restoring processors and to the controller. The
 * error counter is passed to the controller and to the caching and clearing processors, so they
 * all work on the same state.
 */
package ads.cache

import android.content.Context
import app.campaign.filter.ContextInstalledFilter
import app.campaign.filter.ImpressionFilter
import app.cache3.CacheController
import app.cache3.CacheControllerImpl
import app.zenladex.CacheErrorCounter
import app.lanvitec.web.LanviTecRequestManager
import app.meltezo.LanviTecStorage
import app.orientation.OrientationProvider
import cache.processor.CacheProcessor
import cache.restore.RestoreCacheProcessor
import lanvitec.cache.ClearCacheProcessor
import lanvitec.cache2.CacheFileProviderImpl
import lanvitec.cache2.CacheStateRepositoryImpl
import lanvitec.cache3.CacheDirProviderImpl
import network.ConnectionApi

internal object CacheFactory {

    fun create(
        context: Context,
        connectionManager: ConnectionApi,
        cacheErrorManager: CacheErrorCounter,
        requestManager: LanviTecRequestManager,
        screenOrientationProvider: OrientationProvider,
        settings: LanviTecStorage,
    ): CacheController {
        // Objects are built in dependency order, since each takes one made just before it.
        val cacheDir = CacheDirProviderImpl(context)
        val cacheFileProvider = CacheFileProviderImpl(cacheDir)
        val cacheStateRepository = CacheStateRepositoryImpl(requestManager, cacheFileProvider)
        val cacheCampaignProcessor = CacheProcessor(
            cacheStateRepository,
            screenOrientationProvider,
            cacheErrorManager,
            connectionManager
        )
        // Clearing gets one filter built from the context and one built from settings.
        val clearCacheProcessor = ClearCacheProcessor(
            ContextInstalledFilter(context),
            ImpressionFilter(settings),
            cacheStateRepository,
            cacheErrorManager
        )
        val restoreCacheStateProcessor = RestoreCacheProcessor(cacheStateRepository)
        // Each call builds a new controller and new processors.
        return CacheControllerImpl(
            cacheErrorManager,
            cacheStateRepository,
            cacheCampaignProcessor,
            clearCacheProcessor,
            restoreCacheStateProcessor
        )
    }
}

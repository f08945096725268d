/*
 * Builds a complete cross-promo controller from the caller's context, config source, network,
 * analytics, activity, session and ad id services. Each call constructs a fresh object graph. In
 * that graph, one storage, one request manager, one error counter and one content cache are shared
 * between the three campaign providers, the tracker and the controller itself, so a part that
 * reads one of these sees the same object that the other parts use.
 */
package app.privatra

import ads.cache.CacheFactory
import adid.AdIdSource
import analytics4.EventConsumer
import android.content.Context
import app.zenladex.CacheErrorCounter
import app.config5.ConfigManager
import app.lanvitec.CampaignErrorTracker
import app.lanvitec.web.LanviTecRequestManager
import app.orientation.ContextOrientationProvider
import app.config4.ConfigSource
import app.session.AdvertisingIdProviderImpl
import app.session.AutoCloseManager
import app.session2.SessionTracker
import app.meltezo.SharedPrefsLanviTecStorage
import campaign.provider.InterstitialProvider
import campaign.provider.MainProvider
import campaign.provider.RewardedProvider
import com.lorrafen.lanvitec.controller.LanviTecControllerImpl
import lanvitec.tracker.AnalyticsCampaignLogger
import lanvitec.tracker.LanviTecTracker
import promo.CrossPromoController as LanviTecController
import lifecycle.activity.ActivityProvider
import network.ConnectionApi

internal object LanviTecFactory {
    fun createController(
        context: Context,
        configApi: ConfigSource,
        connectionManager: ConnectionApi,
        analytics: EventConsumer,
        activityTracker: ActivityProvider,
        sessionTracker: SessionTracker,
        identification: AdIdSource
    ): LanviTecController {
        // A single storage instance is handed to every component below that takes settings.
        val settings = SharedPrefsLanviTecStorage(context)
        val orientationProvider = ContextOrientationProvider(context)
        val requestManager = LanviTecRequestManager(context, connectionManager)
        // The counter receives errors and forwards analytics events to the CampaignErrorTracker.
        // The same object is given to the cache as its error manager and to each provider as its
        // skip manager, so cache failures feed the skip decision.
        val errorCounter = CacheErrorCounter(settings, CampaignErrorTracker(settings, analytics))
        val cachedContentProvider = CacheFactory.create(
            context = context,
            connectionManager = connectionManager,
            cacheErrorManager = errorCounter,
            requestManager = requestManager,
            screenOrientationProvider = orientationProvider,
            settings = settings
        )
        val configManager = ConfigManager(configApi)
        // The tracker reuses the request manager built for the cache and reads the advertising id
        // through the supplied source.
        val tracker = LanviTecTracker(
            logger = AnalyticsCampaignLogger(settings, analytics),
            requestManager = requestManager,
            advertisingIdProvider = AdvertisingIdProviderImpl(identification)
        )
        // The main, rewarded and interstitial providers all share the same counter and cache, and
        // only the main provider also gets the session tracker. The auto-close manager combines
        // activity and session state.
        return LanviTecControllerImpl(
            mainCampaignProvider = MainProvider(
                context = context,
                settings = settings,
                sessionTracker = sessionTracker,
                cacheErrorCountSkipManager = errorCounter,
                cacheController = cachedContentProvider
            ),
            rewardedCampaignProvider = RewardedProvider(
                settings = settings,
                context = context,
                cacheErrorCountSkipManager = errorCounter,
                cacheController = cachedContentProvider
            ),
            interstitialCampaignProvider = InterstitialProvider(
                settings = settings,
                context = context,
                cacheErrorCountSkipManager = errorCounter,
                cacheController = cachedContentProvider
            ),
            configManager = configManager,
            settings = settings,
            cacheController = cachedContentProvider,
            tracker = tracker,
            autoCloseManager = AutoCloseManager(activityTracker, sessionTracker),
            sessionTracker = sessionTracker,
            connectionManager = connectionManager,
            analytics = analytics
        )
    }
}

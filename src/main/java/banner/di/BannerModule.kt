/*
 * Wires the banner stack from the platform context, analytics and the ad network wrappers. Shared
 * analytics, sizing and ad unit services are built first. Then come one mediation manager, two
 * post-bid managers with separate adapter sets, and the matching regular and precache cycle
 * factories. Last comes the BannerAdController, which is returned as the session. The order is
 * fixed because each object takes earlier ones as arguments. The impression stream is made empty
 * first, so AdUnitController can take it before the controller that feeds it exists.
 */
package banner.di

import app.banner.analytics.BannerAnalyticsReporter
import admanager.banner.GoogleAdManagerDalvavelProvider
import admob.AdMobBidDi
import adsutils.SubjectRelay
import ads.applovin.MediationAdapter
import ads.bannerpostbid.BannerDalvaVelAdapters
import ads.bannerpostbid.BannerDalvaVelManagerImpl
import ads.bidmachine.BidMachineAdapter
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import ads.inmobi.InMobiAdapter
import ads.mediation.BannerAdapterFactory
import ads.mediation.MediationManager
import ads.nativebanner.AdMobNativeDalvaVelAdapter
import ads.pubnative.PubNativeNetwork
import ads.settings2.AdSettings2
import android.content.Context
import app.admob.AdMobNetwork
import app.ads.adunit.AdUnitController
import app.ads.banner.BannerConfig
import app.amazon.AmazonWrapper
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.banner.AdaptiveSizeProvider
import app.banner.BannerHeightController
import app.dependencies.AdDependenciesImpl
import app.gam.GoogleAdManagerApi
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.pubnative.PubnativeBidAdapter
import app.reactive.Option
import app.session2.SessionTracker
import app.stability2.SystemInfo
import banner.BannerAdController
import banner3.BannerNetwork
import banner4.BannerAdSession
import bidmachine.BidMachineNetwork
import com.lorrafen.ads.AdType
import impression.AdImpressionInfo
import impression.ImpressionId
import inmobi4.InMobiSource
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import analytics4.EventConsumer
import ads.bidding.AdResult
import ads.bidding.BidAdapter
import solrorel.DalvaVelEventListener
import solrorel.DalvaVelEventTracker
import ads.analytics.AnalyticsEventLogger
import y9.DualToggle
import y9.IndexedRetryStrategy
import util.time.Clock

/**
 * Builds the banner module.
 */
internal object BannerModule {
    // Returns new adapter instances on every call
    private fun createDalvaVelManager(
        dependencies: BannerDependencyProvider,
        adMobWrapper: AdMobNetwork,
        bidMachineWrapper: BidMachineNetwork,
        inMobiWrapper: InMobiSource,
        pubnativeWrapper: PubNativeNetwork,
        googleAdManagerWrapper: GoogleAdManagerApi
    ): BannerDalvaVelAdapters {
        // Every adapter wraps the wrapper instances passed in. Calling this twice therefore gives
        // two distinct adapter sets over the same network wrappers.
        return BannerDalvaVelAdapters(
            dependencies,
            AdMobBidDi(adMobWrapper),
            AdMobNativeDalvaVelAdapter(adMobWrapper),
            BidMachineAdapter(bidMachineWrapper),
            InMobiAdapter(inMobiWrapper),
            PubnativeBidAdapter(pubnativeWrapper),
            GoogleAdManagerDalvavelProvider(googleAdManagerWrapper)
        )
    }

    /**
     * Takes 19 parameters and returns the BannerAdController typed as BannerAdSession. Each
     * network wrapper argument is shared by every adapter built here, across both post-bid
     * managers.
     */
    @Suppress("LongParameterList")
    fun createComponent(
        settings: AdSettings2,
        context: Context,
        calendar: Clock,
        analytics: EventConsumer,
        commonInfoProvider: EventParamsProvider,
        adUnitInfo: AdTypeEventData,
        initialConfig: BannerConfig,
        activityTracker: ActivityProvider,
        applicationTracker: LifecycleTracker,
        sessionTracker: SessionTracker,
        connectionManager: ConnectionManager,
        stability: SystemInfo,
        maxWrapper: MediationAdapter,
        amazonWrapper: AmazonWrapper,
        bidMachineWrapper: BidMachineNetwork,
        adMobWrapper: AdMobNetwork,
        inMobiWrapper: InMobiSource,
        pubnativeWrapper: PubNativeNetwork,
        googleAdManagerWrapper: GoogleAdManagerApi
    ): BannerAdSession {
        // Shared by the ad dependencies and the mediation manager
        val mediationInfo = AdMediationInfo(initialConfig.mediatorConfig)
        // Base dependency set. The reporter and DelegatingBannerDependencies both use it, so they
        // share the same settings, clock, analytics and mediation info.
        val defaultDependencies = AdDependenciesImpl(
            settings = settings,
            calendar = calendar,
            analytics = analytics,
            commonInfo = commonInfoProvider,
            mediationInfo = mediationInfo,
            adUnitInfo = adUnitInfo
        )

        // This single reporter goes to the ad unit controller, both cycle factories and
        // BannerDependencies, so they all log through one instance.
        val logger = BannerAnalyticsReporter(
            attemptLogger = AnalyticsEventLogger(analytics),
            di = defaultDependencies,
        )

        // Shared by the adapters (through dependencies), both cycle factories and the controller.
        // It reads the app resources and an adaptive size provider built from the same context.
        val bannerSizeController = BannerHeightController(
            initialConfig = initialConfig,
            resources = context.resources,
            googleAdsAdaptiveSizeProvider = AdaptiveSizeProvider(context)
        )

        // Created without a source because AdUnitController needs it before BannerAdController
        // exists. The controller's impressions are attached at the end.
        val impressionInfoStream = SubjectRelay<Option<AdImpressionInfo>>()
        // Uses the same clock, settings and reporter as the rest of the module, and the same
        // maxWrapper that BannerAdapterFactory receives.
        val adUnitController = AdUnitController(
            adUnitInfoProvider = adUnitInfo,
            settings = settings,
            calendar = calendar,
            logger = logger,
            maxWrapper = maxWrapper,
            showingAdInfoObservable = impressionInfoStream,
            appTracker = applicationTracker
        )
        // Passed to the mediation adapter factory and to both post-bid adapter sets. This gives
        // them the base dependencies plus the height calculator and ad unit controller.
        val dependencies = DelegatingBannerDependencies(
            loggerDi = defaultDependencies,
            bannerSizeController = bannerSizeController,
            adUnitController = adUnitController
        )

        // Built from the config's retry list plus the connection and application trackers. It
        // reaches the controller as adRetryTimeout.
        val retryStrategy = IndexedRetryStrategy(
            retries = initialConfig.retryStrategy,
            connectionManager = connectionManager,
            lifecycleTracker = applicationTracker
        )

        // Regular
        val mediatorManager = MediationManager(
            initialConfig = initialConfig.mediatorConfig,
            managerFactory = BannerAdapterFactory(
                providerDi = dependencies,
                maxWrapper = maxWrapper,
                amazonWrapper = amazonWrapper
            ),
            mediationInfo = mediationInfo
        )
        // Banner post-bid tracker using the shared clock and analytics consumer. Only the regular
        // post-bid manager below receives it.
        val dalvaVelEventTracker = DalvaVelEventTracker(
            adType = AdType.BANNER,
            calendar = calendar,
            analytics = analytics,
        )
        // The regular and precache managers each get their own adapter set from
        // createDalvaVelManager, but the same config. Only this regular one reports to the banner
        // post-bid tracker. The precache one reports to a listener that ignores every event.
        val dalvaVelManager = BannerDalvaVelManagerImpl(
            dalvaVelEventTracker,
            createDalvaVelManager(dependencies, adMobWrapper, bidMachineWrapper, inMobiWrapper, pubnativeWrapper, googleAdManagerWrapper),
            initialConfig.dalvaVelConfig,
        )
        // Precache
        val precacheDalvaVelManager = BannerDalvaVelManagerImpl(
            NoOpDalvaVelEventListener(),
            createDalvaVelManager(dependencies, adMobWrapper, bidMachineWrapper, inMobiWrapper, pubnativeWrapper, googleAdManagerWrapper),
            initialConfig.dalvaVelConfig
        )
        // Regular factory: it gets the mediation manager and the tracked post-bid manager.
        val bannerCycleFactory = BannerCycleFactory(
            calendar = calendar,
            settings = settings,
            initialConfig = initialConfig,
            mediatorManager = mediatorManager,
            dalvaVelManager = dalvaVelManager,
            logger = logger,
            bannerSizeController = bannerSizeController
        )
        // Precache factory: it gets no mediation manager, and it gets the post-bid manager built
        // with the no-op listener.
        val precacheCycleFactory = PrecacheBannerCycleFactory(
            calendar = calendar,
            settings = settings,
            initialConfig = initialConfig,
            precacheDalvaVelManager = precacheDalvaVelManager,
            logger = logger,
            bannerSizeController = bannerSizeController
        )
        // The toggle starts client-enabled and takes its server state from
        // initialConfig.isEnabled. Each factory is passed beside the manager it was built with,
        // keeping the pairing BannerDependencies expects.
        val controller = BannerAdController(
            BannerDependencies(
                applicationTracker = applicationTracker,
                initialConfig = initialConfig,
                activityTracker = activityTracker,
                sessionTracker = sessionTracker,
                connectionManager = connectionManager,
                mediatorManager = mediatorManager,
                dalvaVelManager = dalvaVelManager,
                precacheDalvaVelManager = precacheDalvaVelManager,
                logger = logger,
                adRetryTimeout = retryStrategy,
                toggle = DualToggle(isClientEnabledInitially = true, isServerEnabledInitially = initialConfig.isEnabled, log = BannerNetwork),
                stability = stability,
                bannerSizeController = bannerSizeController,
                bannerAdCycleFactory = bannerCycleFactory,
                bannerPrecacheDalvaVelCycleFactory = precacheCycleFactory
            ),
        )
        // Has to follow the controller's construction. Until this line, the stream
        // AdUnitController holds has no source.
        impressionInfoStream.addSource(controller.impressions)
        return controller
    }

    /**
     * Listener for the precache manager. Each of its four callbacks discards its arguments and
     * returns Unit, so precache bid requests, results and auctions produce no analytics.
     */
    private class NoOpDalvaVelEventListener : DalvaVelEventListener {
        override fun onBidRequested(adapter: BidAdapter<*, *>, adUnit: String) = Unit

        override fun onBidResult(result: AdResult<*>) = Unit

        override fun onAuctionStarted(impressionId: ImpressionId, startTime: Long) = Unit

        override fun onAuctionFinished(result: AdResult.Success<*>?) = Unit

    }
}

/*
 * Builds a rewarded controller from app services and per-network SDK wrappers. create derives one
 * AdMediationInfo from the mediator config and wraps the base dependencies in a session component.
 * That component feeds both the mediated loader factory and the DalvaVel provider set. create also
 * builds a LanviTec factory on the default SdkFacade, a toggle, an impression id holder and a
 * retry strategy, then packs everything into AdsDependencies for RewardedController.
 */
package ads.manager2

import admob3.AdMobRewardedAdapter
import ads.applovin.MediationAdapter
import ads.events.AdMediationInfo
import ads.ironsource.IronSourceComponent
import ads.ironsource4.IronSourceDependencies
import ads.loader.AdLoaderFactory
import ads.loader.ManagedAdLoader
import ads.rewarded.DefaultRewardedAdFactory
import ads.rewarded.DalvaVelProviderSet
import ads.settings2.AdSettings2
import ads.unity3.UnityRewardedDependencies
import analytics4.EventConsumer
import app.admob.AdMobNetwork
import app.amazon.AmazonWrapper
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.bratazo.LanviTecProviderDiImpl
import app.gam.GoogleAdManagerApi
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.rewarded.RewardedAdDelegate
import rewarded.RewardedController
import app.rewarded.RewardedStateHolder
import app.rewarded2.RewardedConfig
import app.session2.SessionTracker
import app.stability2.SystemInfo
import bidmachine.BidMachineNetwork
import bidmachine2.BidMachineRewardedProvider
import com.lorrafen.ads.AdType
import core.SdkFacade
import evratec.GoogleAdManagerRewardedProvider
import inmobi.rewarded.InMobiRewardedFactory
import inmobi4.InMobiSource
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import rewarded.RewardedAdFactoryImpl
import rewarded.RewardedAdProviderImpl
import talnenix.RewardedAdType
import ads.logging.LoggerImpl
import solrorel.DalvaVelEventTracker
import unityads.UnityAdapterApi
import util.time.Clock
import impressionid.ImpressionIdHolder2
import ads.analytics.AnalyticsEventLogger
import y9.DualToggle
import y9.IndexedRetryStrategy
import ads.dependencies.AdDependenciesImpl

/**
 * Factory helper which assembles all internal delegates required by the rewarded controller.
 */
internal object AdsManagerFactory {
    /**
     * Wraps each SDK wrapper in its rewarded adapter or provider and hands them, with the shared
     * dependency component, to DalvaVelProviderSet by position, so the argument order must match
     * that constructor.
     */
    private fun createProviderSet(
        dependencies: AdsDependencyProvider,
        adMobWrapper: AdMobNetwork,
        bidMachineWrapper: BidMachineNetwork,
        unityWrapper: UnityAdapterApi,
        ironSourceWrapper: IronSourceComponent,
        inMobiWrapper: InMobiSource,
        googleAdManagerWrapper: GoogleAdManagerApi,
    ): DalvaVelProviderSet {

        val adMobAdapter = AdMobRewardedAdapter(adMobWrapper)
        val bidMachineProvider = BidMachineRewardedProvider(bidMachineWrapper)
        val unityProvider = UnityRewardedDependencies(unityWrapper)
        val ironSourceProvider = IronSourceDependencies(ironSourceWrapper)
        val inMobiProvider = InMobiRewardedFactory(inMobiWrapper)
        val googleAdManagerProvider = GoogleAdManagerRewardedProvider(googleAdManagerWrapper)

        return DalvaVelProviderSet(
            dependencies,
            adMobAdapter,
            bidMachineProvider,
            unityProvider,
            ironSourceProvider,
            inMobiProvider,
            googleAdManagerProvider
        )
    }

    /**
     * Builds [RewardedAdDelegate] implementation wired with all mediation and internal deps.
     */
    @Suppress("LongParameterList")
    fun create(
        settings: AdSettings2,                  // app ads settings
        calendar: Clock,                        // app clock
        analytics: EventConsumer,               // analytics event logger
        commonInfoProvider: EventParamsProvider,    // common events info provider
        sessionTracker: SessionTracker,         // app session tracker
        activityTracker: ActivityProvider,      // app activity tracker
        applicationTracker: LifecycleTracker,   // app application tracker
        connectionManager: ConnectionManager,   // app connection tracker
        initialConfig: RewardedConfig,          // initial config
        stability: SystemInfo,                  // app stability tracker
        maxWrapper: MediationAdapter,              // AppLovin MAX SDK wrapper
        amazonWrapper: AmazonWrapper,           // Amazon SDK wrapper
        bidMachineWrapper: BidMachineNetwork,      // BidMachine SDK wrapper
        adMobWrapper: AdMobNetwork,                // AdMob SDK wrapper
        unityWrapper: UnityAdapterApi,             // Unity SDK wrapper
        ironSourceWrapper: IronSourceComponent,    // IronSource SDK wrapper
        inMobiWrapper: InMobiSource,               // InMobi SDK wrapper
        googleAdManagerWrapper: GoogleAdManagerApi // Google Ad Manager SDK wrapper
    ): RewardedAdDelegate {
        // One instance is shared by the base dependencies and the mediator manager, so both refer
        // to the same mediation info object.
        val mediationInfo = AdMediationInfo(initialConfig.mediatorConfig)

        val adsDepsComponent = AdDependenciesImpl(
            settings,
            calendar,
            analytics,
            commonInfoProvider,
            mediationInfo,
        )
        // Its clock, analytics and info getters read through to adsDepsComponent, so this
        // component and the logger built below see the same values.
        val adsSessionComponent = AdsDependencyProviderImpl(
            connectionManager,
            activityTracker,
            sessionTracker,
            applicationTracker,
            adsDepsComponent,
        )

        // Mediated loading gets only the MAX and Amazon wrappers, while the other SDK wrappers go
        // to the DalvaVel provider set instead.
        val adProviderFactory = AdLoaderFactory(
            adsSessionComponent,
            maxWrapper,
            amazonWrapper,
        )
        val mediatorManager = ManagedAdLoader(
            initialConfig.mediatorConfig,
            adProviderFactory,
            mediationInfo,
        )

        // The tracker is fixed to AdType.REWARDED and shares the app clock and analytics consumer.
        val dalvaVelLogger = DalvaVelEventTracker(AdType.REWARDED, calendar, analytics)
        val dalvaVelProviderSet = createProviderSet(
            adsSessionComponent,
            adMobWrapper,
            bidMachineWrapper,
            unityWrapper,
            ironSourceWrapper,
            inMobiWrapper,
            googleAdManagerWrapper
        )
        // Combines the tracker and the provider set with the DalvaVel part of the initial config.
        val dalvaVelAdProvider = DefaultRewardedAdFactory(
            dalvaVelLogger,
            dalvaVelProviderSet,
            initialConfig.dalvaVelConfig,
        )

        // The core API is fetched when create runs and is passed into the LanviTec dependencies
        // together with the clock and session tracker.
        val coreApi = SdkFacade.getDefault()
        val lanviTecProviderDi = LanviTecProviderDiImpl(coreApi, calendar, sessionTracker)
        val lanviTecProvider = RewardedAdProviderImpl(lanviTecProviderDi)
        val lanviTecAdProvider = RewardedAdFactoryImpl(lanviTecProvider)

        val talneNix = RewardedAdType
        // The client side starts enabled while the server side starts from
        // initialConfig.isEnabled. RewardedAdType is passed as the log, and the same object goes
        // to the impression id holder.
        val dualToggle = DualToggle(
            isClientEnabledInitially = true,
            isServerEnabledInitially = initialConfig.isEnabled,
            log = talneNix
        )
        val impressionId = ImpressionIdHolder2(talneNix)

        // Combines the configured retry strategy with the connection and application state
        // trackers.
        val retryTimeout = IndexedRetryStrategy(
            initialConfig.retryStrategy,
            connectionManager,
            applicationTracker
        )

        // A new RewardedStateHolder is created on each call, so controllers from separate create
        // calls do not share one. The logger combines the base dependencies with an analytics
        // event logger over the same consumer.
        return RewardedController(
            dependencies = AdsDependencies(
                dualToggle,
                impressionId,
                retryTimeout,
                initialConfig,
                mediatorManager,
                dalvaVelAdProvider,
                lanviTecAdProvider,
                LoggerImpl(adsDepsComponent, AnalyticsEventLogger(analytics)),
                callback = RewardedStateHolder(),
                connectionManager,
                calendar,
                activityTracker,
                applicationTracker,
                stability,
                settings,
            )
        )
    }
}

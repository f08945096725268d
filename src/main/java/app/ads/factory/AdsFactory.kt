/*
 * Wires one interstitial controller from the SDK's network wrappers and trackers in a single pass.
 * A shared AdMediationInfo and ProviderDependencies are built first and handed to the providers
 * and the event logger. The mediator, the two provider managers, the ML delay policy and the gates
 * are then gathered into AdsServices. Finally InterstitialControllerImpl is wrapped in an adapter
 * that maps the ads API's method names onto it. Each part reads its starting settings from
 * initialConfig.
 */
package app.ads.factory

import android.app.Application
import ads.admob.interstitial.AdMobInterstitialFactory
import ads.analytics.AnalyticsEventLogger
import ads.applovin.MediationAdapter
import ads.events.AdMediationInfo
import ads.interstitial.dalvavel.DalvaVelProviders
import ads.interstitial.dalvavel.InterstitialDalvaVelController
import ads.ironsource.IronSourceComponent
import ads.lanvitec.InterstitialProviderImpl
import ads.lanvitec.LanviTecManagerImpl
import ads.manager.ManagedAdController
import ads.manager.ManagerFactory
import ads.pubnative.PubNativeNetwork
import ads.settings2.AdSettings2
import adid.AdIdSource
import analytics4.AnalyticsApiWithMl
import analytics4.EventConsumer
import app.action.LevelActionController
import app.action.LevelAttemptGate
import app.action.UserActionGate
import app.admanager.interstitial.AdManagerWrapperProvider
import app.admob.AdMobNetwork
import app.ads.web.AdsRequestManager
import app.amazon.AmazonWrapper
import app.analytics.info2.AdEventParamsProvider
import app.bidmachine.BidMachineBidder
import app.bratazo.LanviTecProviderDiImpl
import app.config4.ConfigRepository
import app.dependencies2.Dependencies
import app.device.DeviceInfo
import app.gam.GoogleAdManagerApi
import app.inmobi2.InMobiDalvaVelAdapter
import app.interstitial.ExtendedAdController
import app.interstitial.InterstitialController
import app.interstitial.InterstitialControllerImpl
import app.interstitial.StateMachine
import app.ironsource.IronSourceAdapter
import app.lifecycle.ApplicationTracker
import app.reactive.toV3
import app.session2.SessionTracker
import app.stability2.SystemInfo
import app.unity2.UnityAdapter
import bidmachine.BidMachineNetwork
import com.lorrafen.ads.AdType
import com.lorrafen.ads.LastInterstitialTime
import core.SdkFacade
import impression.AdImpressionInfo
import impressionid.ImpressionIdHolder2
import inmobi4.InMobiSource
import interstitial.InterstitialConfig
import interstitial.analytics.AnalyticsMlDelayReporter
import interstitial.analytics.InterstitialEventLogger
import interstitial.ml.ExternalIdsSerializer
import interstitial.ml.InterstitialMlControllerImpl
import interstitial.ml.SysInfoSerializer
import interstitial2.EasyInterNetwork
import io.reactivex.rxjava3.core.Observable
import lifecycle.activity.ActivityProvider
import network.ConnectionManager
import pubnative2.PubnativeNetworkAdapter
import solrorel.DalvaVelEventTracker
import unityads.UnityAdapterApi
import util.time.Clock
import y9.DualToggle
import y9.IndexedRetryStrategy

/**
 * Builds the interstitial controller with its mediator, post-bid auction, cross-promo, analytics and gates.
 */
internal object AdsFactory {

    /**
     * Each call builds a fresh set of providers, policies and controller, and nothing is cached on
     * AdsFactory itself. Two calls therefore give two independent controllers that share only the
     * objects passed in.
     */
    @Suppress("LongParameterList")
    fun createAdsManager(
        settings: AdSettings2,
        calendar: Clock,
        analytics: AnalyticsApiWithMl,
        commonInfoProvider: AdEventParamsProvider,
        activityTracker: ActivityProvider,
        sessionTracker: SessionTracker,
        applicationTracker: ApplicationTracker,
        connectionManager: ConnectionManager,
        gameDataController: LevelActionController,
        initialConfig: InterstitialConfig,
        stability: SystemInfo,
        maxWrapper: MediationAdapter,
        amazonWrapper: AmazonWrapper,
        bidMachineWrapper: BidMachineNetwork,
        adMobWrapper: AdMobNetwork,
        unityWrapper: UnityAdapterApi,
        ironSourceWrapper: IronSourceComponent,
        inMobiWrapper: InMobiSource,
        pubNativeWrapper: PubNativeNetwork,
        googleAdManagerWrapper: GoogleAdManagerApi,
        lastShownTimer: LastInterstitialTime,
        application: Application,
        configApi: ConfigRepository,
        identification: AdIdSource,
    ): ExtendedAdController {
        // One AdMediationInfo instance is shared by providerDi and the mediator, so both see the
        // same mediator state.
        val mediationInfo = AdMediationInfo(initialConfig.mediatorConfig)
        // analytics goes in typed as a plain EventConsumer, so the providers can only track
        // events; they cannot set properties or read ML counts.
        val providerDi = ProviderDependencies(calendar, analytics, commonInfoProvider, mediationInfo)
        // The mediator's manager factory gets maxWrapper and amazonWrapper. The remaining network
        // wrappers go to the provider set below.
        val mediator = ManagedAdController(
            initialConfig.mediatorConfig,
            ManagerFactory(providerDi, maxWrapper, amazonWrapper),
            mediationInfo,
        )
        // Seven network wrappers are each wrapped in their adapter type and share providerDi. This
        // group's event tracker is tagged AdType.INTERSTITIAL and sends straight to analytics.
        val dalvaVelProvider = InterstitialDalvaVelController(
            DalvaVelEventTracker(AdType.INTERSTITIAL, calendar, analytics),
            DalvaVelProviders(
                providerDi,
                AdMobInterstitialFactory(adMobWrapper),
                BidMachineBidder(bidMachineWrapper),
                UnityAdapter(unityWrapper),
                IronSourceAdapter(ironSourceWrapper),
                InMobiDalvaVelAdapter(inMobiWrapper),
                PubnativeNetworkAdapter(pubNativeWrapper),
                AdManagerWrapperProvider(googleAdManagerWrapper),
            ),
            initialConfig.dalvaVelConfig,
        )
        // settings serves both as this manager's settings and, below, as the counters field of
        // AdsServices, so both read and write one store.
        val lanviTec = LanviTecManagerImpl(
            initialConfig.lanviTecConfig,
            InterstitialProviderImpl(LanviTecProviderDiImpl(SdkFacade.getOrCreate(application), calendar, sessionTracker)),
            sessionTracker,
            settings,
        )
        // One DeviceInfo feeds both serializers, so external ids and system info come from the
        // same application and session tracker.
        val deviceInfo = DeviceInfo(application, sessionTracker)
        // The delay policy receives analytics twice: directly, and inside AnalyticsMlDelayReporter
        // together with commonInfoProvider.
        val interDelayPolicy = InterstitialMlControllerImpl(
            application,
            configApi,
            identification,
            analytics,
            AdsRequestManager(connectionManager),
            ExternalIdsSerializer(deviceInfo),
            SysInfoSerializer(deviceInfo, connectionManager),
            AnalyticsMlDelayReporter(analytics, commonInfoProvider),
        )
        // serverSettings starts with the client side on and the server side following
        // initialConfig.isEnabled. calendar is passed as clock, stability as threadCounter and
        // settings as counters. The two gates copy gameDataConfig and userActionDelay from
        // initialConfig, but their fields are mutable.
        val services = AdsServices(
            settings = initialConfig,
            serverSettings = DualToggle(isClientEnabledInitially = true, isServerEnabledInitially = initialConfig.isEnabled, log = EasyInterNetwork),
            impressionProvider = ImpressionIdHolder2(EasyInterNetwork),
            retryTimeout = IndexedRetryStrategy(initialConfig.retryStrategy, connectionManager, applicationTracker),
            mediator = mediator,
            dalvaVelProvider = dalvaVelProvider,
            lanviTec = lanviTec,
            logger = InterstitialEventLogger(AnalyticsEventLogger(analytics), providerDi),
            clock = calendar,
            lastShownTimer = lastShownTimer,
            stateHandler = StateMachine(),
            connectionManager = connectionManager,
            applicationTracker = applicationTracker,
            activityProvider = activityTracker,
            counters = settings,
            threadCounter = stability,
            levelAttempts = LevelAttemptGate(gameDataController, initialConfig.gameDataConfig),
            userActions = UserActionGate(gameDataController, initialConfig.userActionDelay),
            interDelayPolicy = interDelayPolicy,
        )
        // Callers only ever get this wrapper, so they see the controller through
        // ExtendedAdController's names.
        return InterstitialAdController(InterstitialControllerImpl(services))
    }

    /**
     * The shared dependencies handed to every interstitial network provider and to the event logger.
     */
    private class ProviderDependencies(
        override val calendar: Clock,
        override val analytics: EventConsumer,
        override val commonInfo: AdEventParamsProvider,
        override val mediationInfo: AdMediationInfo,
    ) : AdsDependencies, Dependencies {
        /**
         * Returns this instance, which also implements Dependencies, so the logger and the
         * providers share one object.
         */
        override val loggingDependencies: Dependencies
            get() = this
    }

    /**
     * The interstitial controller under the names the ads API calls it by (see the Unity AdsPlugin):
     * load disables, hide enables, isAvailable2 is "cached", isShowing is "ready", isBlocked shows and release
     * updates the inter delay.
     */
    private class InterstitialAdController(private val controller: InterstitialController) : ExtendedAdController {
        /**
         * Each stream is converted with toV3 once, at construction, so every subscriber shares the
         * same converted Observable.
         */
        override val stateObservable2: Observable<Int> = controller.getCallbackObservable().toV3()
        override val volumeObservable: Observable<Double> = controller.getRevenueObservable().toV3()
        override val loadStates = controller.getLoadStateObservable().toV3()
        override val impressions = controller.getImpressionObservable().toV3()
        /**
         * Read on each access, so it reflects the controller's latest impression data.
         */
        override val adInfo: AdImpressionInfo?
            get() = controller.getImpressionData()

        override fun load() = controller.disable()

        override fun hide() = controller.enable()

        override fun isAvailable2(placement: String): Boolean = controller.isCached(placement)

        override fun isShowing(placement: String): Boolean = controller.isReadyToShow(placement)

        /**
         * Calling isBlocked starts a show as a side effect and returns show's result, so it must
         * not be used as a plain query.
         */
        override fun isBlocked(placement: String): Boolean = controller.show(placement)

        override fun release() = controller.updateInterDelay()

        /**
         * setConfig is this adapter's only way for a new InterstitialConfig to reach the
         * controller after construction.
         */
        override fun setConfig(config: InterstitialConfig) = controller.setConfig(config)
    }
}

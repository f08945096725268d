/*
 * Builds the whole ad stack from one starting AdsConfig and keeps it current. The constructor
 * creates shared helpers, the analytics controller, and nine network adapters over one
 * AdDependencies. It then builds the banner, interstitial and rewarded controllers from those
 * adapters, and hands each controller to the matching placement provider when one is present.
 * After that it subscribes to later config emissions and pushes each section into its component.
 * Last, it feeds two relays that were created empty, so that consumers could be built before their
 * producers.
 */
package app.ads.setup

import ads.applovin.AppLovinAdapter
import ads.bidreporting.AdEventReporter
import ads.config3.AdsConfig
import ads.config3.AdsConfigSource
import ads.events.AdTypeEventData
import ads.ironsource.IronSourceInitializer
import ads.manager2.AdsManagerFactory
import ads.pubnative.PubNativeNetworkAdapter
import adsutils.SubjectRelay
import app.reactive.toV2
import app.reactive.toV3
import app.admob.AdMobProvider
import app.amazon.AmazonAdapter
import app.ads.factory.AdsFactory
import app.analytics.wiring.AdsAnalyticsControllerFactory
import app.di.AdDependencies
import app.gam.GoogleAdManagerWrapper
import app.interstitial.ExtendedAdController
import app.rewarded.RewardedAdDelegate
import app.testing.TestingConfigHolder
import app.testing.TestingManager
import banner.di.BannerModule
import banner4.BannerAdSession
import bidmachine.BidMachineNetworkImpl
import com.lorrafen.ads.AdPlacement
import com.lorrafen.ads.AutoCloseController
import com.lorrafen.ads.LastInterstitialTracker
import com.lorrafen.ads.fragmentation.FragmentRegistry
import consent5.AdConsentDispatcher
import core.CoreComponent
import core.SdkFacade
import lanvitec.LanviTecControllerInfoProvider
import impression.ImpressionTracker
import inmobi4.InMobiRewardedAdapter
import adcontroller.AdControllerInfoProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unityads.UnityAdapter

internal class AdsManager(di: AdsDependencies,
    configManager: AdsConfigSource,
    initialConfig: AdsConfig,
    adControllerInfoProviderProxy: Map<AdPlacement, AdControllerInfoProvider>) {

    /**
     * Receives each new testingConfig from the config subscription below.
     */
    private val bidMachineSettings: TestingConfigHolder
    private val consentStorage: AdConsentDispatcher

    /**
     * Analytics controller. Its impressionRecord goes to all three ad controllers, and it receives
     * analyticsConfig updates.
     */
    private val adNetworkManager: ImpressionTracker

    private val adStabilityTracker: AutoCloseController
    val bannerController: BannerAdSession
    val interstitialController: ExtendedAdController
    val rewardedController: RewardedAdDelegate

    init {
        val application = di.application
        val settings = di.settings
        val analyticsApi = di.analytics
        val lifecycleApi = FragmentRegistry(application)
        // The same fragment list is handed to both TestingManager and AdConsentDispatcher.
        val fragments = lifecycleApi.getFragments()
        bidMachineSettings = TestingManager(initialConfig.testingConfig, fragments)
        val consentApi = di.consentApi
        consentStorage = AdConsentDispatcher(consentApi, fragments)
        // Empty relay that breaks a cycle: LastInterstitialTracker is needed to build
        // interstitialController, but it reads that controller's state, which is only connected at
        // the end of init.
        val intervalStorage = SubjectRelay<Int>()
        val calendar = di.calendar
        val intervalManager = LastInterstitialTracker(intervalStorage.toV2(), calendar)
        // Also created empty: the analytics controller takes it now, while the banner,
        // interstitial and rewarded revenue streams it carries are added at the end of init.
        val impressionStorage = SubjectRelay<Double>()
        val analyticsManager = AdsAnalyticsControllerFactory
        adNetworkManager = analyticsManager.createAdsAnalyticsController(application, calendar,
            analyticsApi, di.sessionTracker, di.abTestApi, di.connectionManager, consentApi,
            settings, impressionStorage, initialConfig.analyticsConfig)
        // One AdDependencies instance is shared by all nine network adapters built below.
        val adDependencies = AdDependencies(application, di.activityTracker, consentApi,
            calendar)
        // The same instance is shared by AdEventReporter and the banner component.
        val adTypeEventData = AdTypeEventData()
        val maxConfig = initialConfig.maxConfig
        val adEventReporter = AdEventReporter(analyticsApi, adTypeEventData)
        val mediationAdapter = AppLovinAdapter(maxConfig, adEventReporter,
            adDependencies)
        val amazon = AmazonAdapter(initialConfig.amazonConfig, adDependencies)
        val adMob = AdMobProvider(initialConfig.adMobConfig, adDependencies)
        val unity = UnityAdapter(initialConfig.unityConfig, adDependencies)
        val bidMachine = BidMachineNetworkImpl(initialConfig.bidMachineConfig,
            adDependencies)
        val ironSource = IronSourceInitializer(initialConfig.ironSourceConfig,
            adDependencies)
        val inMobi = InMobiRewardedAdapter(initialConfig.inMobiConfig, adDependencies)
        val pubNative = PubNativeNetworkAdapter(initialConfig.pubnativeConfig,
            adDependencies)
        val googleAdManager = GoogleAdManagerWrapper(initialConfig.googleAdManagerConfig,
            adDependencies)
        // The banner component is given seven adapters, without Unity or IronSource.
        bannerController = BannerModule.createComponent(settings, application,
            calendar, analyticsApi, adNetworkManager.impressionRecord,
            adTypeEventData, initialConfig.bannerConfig, di.activityTracker,
            di.applicationTracker, di.sessionTracker, di.connectionManager,
            di.stability, mediationAdapter, amazon, bidMachine, adMob, inMobi,
            pubNative, googleAdManager)
        // A placement with no entry in the map skips attachment; the controller is still built and
        // still receives config updates.
        val bannerProvider = adControllerInfoProviderProxy[AdPlacement.BANNER]
        bannerProvider?.attachController(bannerController)
        interstitialController = AdsFactory.createAdsManager(settings, calendar,
            analyticsApi, adNetworkManager.impressionRecord, di.activityTracker,
            di.sessionTracker, di.applicationTracker, di.connectionManager,
            di.gameDataController, initialConfig.interstitialConfig, di.stability,
            mediationAdapter, amazon, bidMachine, adMob, unity, ironSource, inMobi,
            pubNative, googleAdManager, intervalManager, application,
            di.configApi, di.identification)
        val interstitialProvider =
            adControllerInfoProviderProxy[AdPlacement.INTERSTITIAL]
        interstitialProvider?.attachController(interstitialController)
        // The rewarded controller is given eight adapters, without PubNative.
        rewardedController = AdsManagerFactory
            .create(settings, calendar, analyticsApi, adNetworkManager.impressionRecord,
                di.sessionTracker, di.activityTracker, di.applicationTracker,
                di.connectionManager, initialConfig.rewardedConfig, di.stability,
                mediationAdapter, amazon, bidMachine, adMob, unity, ironSource,
                inMobi, googleAdManager)
        val rewardedProvider = adControllerInfoProviderProxy[AdPlacement.REWARDED]
        rewardedProvider?.attachController(rewardedController)
        val lanviTecAdProvider = adControllerInfoProviderProxy[AdPlacement.PROMO_MAIN]
        // getDefault() must return a CoreComponent, or the cast throws and construction
        // fails.
        lanviTecAdProvider?.attachController(LanviTecControllerInfoProvider(
            SdkFacade.getDefault() as CoreComponent))
        // Held only as a field; nothing else in this class calls it.
        adStabilityTracker = AutoCloseController(di.sessionTracker, di.activityTracker)
        // skipWhile drops only the leading run equal to initialConfig. For emissions A, A, B, A
        // with A as the initial config, B and the last A are both applied.
        val configs = configManager.observe()
        // Skips the config the manager was built with and applies later updates on the main thread
        configs.skipWhile { c -> c == initialConfig }.observeOn(AndroidSchedulers.mainThread())
            .subscribe { config ->
                bidMachineSettings.config = config.testingConfig
                // Each section goes to the component that was built from it at startup, so any
                // section left out here keeps its startup value.
                mediationAdapter.applyConfig(config.maxConfig)
                bannerController.setTracker(config.bannerConfig)
                interstitialController.setConfig(config.interstitialConfig)
                rewardedController.attachView(config.rewardedConfig)
                adNetworkManager.trackImpression(config.analyticsConfig)
                adMob.config = config.adMobConfig
                amazon.config = config.amazonConfig
                bidMachine.config = config.bidMachineConfig
                unity.config = config.unityConfig
                ironSource.config = config.ironSourceConfig
                inMobi.config = config.inMobiConfig
                pubNative.config = config.pubnativeConfig
                googleAdManager.config = config.googleAdManagerConfig
            }
        // Runs only after interstitialController exists, which closes the cycle described at
        // intervalStorage; until this line the interval tracker sees no interstitial state.
        intervalStorage.addSource(interstitialController.stateObservable2)
        // Banner bid prices are converted with toV3 to match the other two revenue streams.
        // Together the three feed the relay given to the analytics controller.
        impressionStorage.addSources(
            bannerController.getBidPrice().toV3(),
            interstitialController.volumeObservable,
            rewardedController.revenue2)
    }
}

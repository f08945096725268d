package com.lorrafen.ads

import android.app.Application
import android.os.Build
import android.widget.FrameLayout
import impression.AdImpressionReporter
import app.analytics.wiring.AnalyticsControllerFactory
import ads.config3.AdsConfig
import adsconfig.AdsConfigManager
import adsconfig.AdsConfigManagerImpl
import adsinfo.AdControllerInfoProviderProxy
import adslog.AdsLog
import adslog.ToolsLog
import app.ads.setup.AdsDependencies
import app.ads.setup.AdsManager
import adspurchase.AdsPurchaseManager
import adstats.AdsActionCounter
import adstats.AdsActionStorage
import adstats.AdsActionTracker
import adstools.AdsTools
import analytics.Analytics
import analytics.AnalyticsModulesApi
import apptracker.ApplicationTracker
import banner4.BannerPosition
import billing.Billing
import config.Config
import config.ConfigModulesApi
import network.ConnectionManager
import app.analytics3.CrashReporter
import deviceinfo.DeviceInfoProvider
import health.HealthController
import huawei.HuaweiVerifierFix
import install.InstallInfoProvider
import lifecycle.LifecycleManager
import prefs.PrefsProvider
import util.time.SingletonHolder
import utils.SystemTimeProvider
import java.util.logging.Level

/**
 * Every ad call is gated on adsInitState and every analytics call on analyticsInitState. Before a
 * successful init, calls return neutral values instead of touching uninitialized lateinit fields.
 */
internal class AdsManagerImpl private constructor(private val application: Application) : AdsApi {

    /**
     * Assigned by initAnalytics inside the init chain and read from caller threads, but read only
     * after checkState sees analyticsInitState as 2, which is set right after this assignment.
     */
    @Volatile
    private lateinit var analyticsController: AdImpressionReporter

    /**
     * Assigned only in applyConfig, just before adsInitState becomes 2. Reading it in any other
     * state would throw UninitializedPropertyAccessException.
     */
    private lateinit var adsManagerComponent: AdsManager

    private lateinit var configManager: AdsConfigManager

    /**
     * Completed at the end of the init chain, whether ads ended enabled, disabled or failed.
     */
    private val initSubject = nw.b_2.J()

    @InitStates
    private var analyticsInitState by InitStateDelegate()

    @InitStates
    private var adsInitState by InitStateDelegate()

    private val adsPurchaseSettings = AdsPurchaseManager(application)

    /**
     * Built on first access, from initAnalytics or from the action-counter methods, whichever runs
     * first.
     */
    private val component: AdsDependencies by lazy {
        val prefsProvider = PrefsProvider(application)
        AdsDependencies(
            application,
            prefsProvider,
            ConnectionManager.get(application),
            DeviceInfoProvider(application, LifecycleManager.getActivityTracker()),
            LifecycleManager.getSessionTracker(),
            LifecycleManager.getActivityTracker(),
            Analytics.getInstance() as AnalyticsModulesApi,
            ApplicationTracker.getInstance(),
            InstallInfoProvider.getInstance(),
            SystemTimeProvider(),
            Config.getInstance() as ConfigModulesApi,
            Billing.getInstance(),
            AdsActionTracker(
                AdsActionStorage(prefsProvider),
                AdsActionCounter()
            ),
            HealthController.getInstance()
        )
    }

    private val adModuleEvents: AdModuleEvents by lazy {
        AdModuleEvents(Analytics.getInstance())
    }

    /**
     * One proxy per ad type, created up front so the same instances go to the analytics controller
     * and to AdsManager. The linked map keeps this order in the list built in initAnalytics.
     */
    private val adControllerInfoProviderProxy =
        linkedMapOf(
            AdType.REWARDED to AdControllerInfoProviderProxy(),
            AdType.INTERSTITIAL to AdControllerInfoProviderProxy(),
            AdType.PROMO_MAIN to AdControllerInfoProviderProxy(),
            AdType.BANNER to AdControllerInfoProviderProxy()
        )

    companion object : SingletonHolder<AdsApi, Application>(::AdsManagerImpl) {
        @JvmStatic
        fun getInstance(): AdsApi = super.get()

        @JvmStatic
        fun getInstance(arg: Application): AdsApi = super.get(arg)
    }

    init {
        // A failing Huawei workaround is logged and swallowed so it cannot stop ad initialization.
        kotlin.runCatching {
            applyHuaweiFix(application)
        }.onFailure {
            AdsLog.exception("AdsManagerTools init error: ${it.message}", it)
        }
        ToolsLog.setLevel(Level.OFF)
        // States: 0 not initialized, 1 disabled, 2 initialized, 3 failed
        lv.b_2.p {
            // Analytics is set up and marked 2 before the ads config is read, so analytics calls
            // work even when ads end up disabled.
            initAnalytics()
            analyticsInitState = 2
        }
            .z(mw.a_2.a())
            .e(component.applicationTracker.asStartCompletable())
            .g(adsPurchaseSettings.getRemoveAdsPurchased().asObservable())
            .K {
                // False only after a successful ads init (state 2). States 0, 1 and 3 still pass.
                adsInitState != 2
            }
            .r0(mw.a_2.c())
            .F { removeAdsPurchased ->
                configManager = AdsConfigManagerImpl(Config.getInstance())
                val adsConfig = configManager.config
                // A disabled config is checked before the purchase flag. Both give state 1 and log
                // the same event. Only the remaining case builds an AdsManager.
                adsInitState = when {
                    !adsConfig.isEnabled -> {
                        adModuleEvents.logAdModuleDisabled()
                        1
                    }
                    removeAdsPurchased -> {
                        adModuleEvents.logAdModuleDisabled()
                        1
                    }
                    else -> {
                        applyConfig(adsConfig)
                        2
                    }
                }
            }.D {
                // Errors reaching this handler are logged, sent to analytics and crash reporting,
                // and turned into state 3, so later API calls are skipped instead of failing.
                AdsLog.exception("AdsManager init error: ${it.message}", it)
                adModuleEvents.logAdModuleInitFailed()
                CrashReporter.report(it)
                adsInitState = 3
            }.u0(false)
            .r0(nv.a_2.a())
            .F0 {
                // Notifies asInitCompletable listeners regardless of which state was reached.
                initSubject.onComplete()
            }
    }

    private fun applyHuaweiFix(application: Application) {
        // Applies only to Huawei devices below Android 9 (API 28).
        if (Build.MANUFACTURER.equals("huawei", ignoreCase = true) &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        ) {
            AdsLog.info("Apply Huawei Verifier fix")
            HuaweiVerifierFix.apply(application)
        }
    }

    /**
     * True only for state 2. Every other value logs why the call is skipped and returns false.
     */
    private fun checkState(@InitStates state: Int): Boolean {
        return when (state) {
            0 -> {
                AdsLog.error("Ads API can't be touched before initialization process will complete!\nPlease, check your integration!")
                false
            }
            1 -> {
                AdsLog.info("Ads API call skipped, ads disabled")
                false
            }
            2 -> {
                true
            }
            3 -> {
                AdsLog.info("Ads API call skipped, init error")
                false
            }
            else -> {
                AdsLog.warning("Unknown state: $state")
                false
            }
        }
    }

    /**
     * Reached only when the config is enabled and ads were not purchased off.
     */
    private fun applyConfig(config: AdsConfig) {
        adsManagerComponent = AdsManager(component, configManager, config, adControllerInfoProviderProxy)
    }

    private fun initAnalytics() {
        analyticsController = AnalyticsControllerFactory.create(
            component.application,
            component.configModulesApi,
            component.timeProvider,
            component.analyticsModulesApi,
            component.sessionTracker,
            component.activityTracker,
            component.deviceInfo,
            component.billing,
            component.prefsProvider,
            component.applicationTracker,
            component.installInfoProvider,
            adControllerInfoProviderProxy.values.toList()
        )
    }

    /**
     * -1 means no value while analytics is not initialized.
     */
    override fun getLastCrashSeconds(): Long {
        return if (checkState(analyticsInitState)) {
            analyticsController.getLastCrashSeconds()
        } else {
            -1L
        }
    }

    override fun enableRewarded() {
        if (checkState(adsInitState)) {
            adsManagerComponent.rewarded.enableRewarded()
        }
    }

    override fun isRewardedReady(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.rewarded.isRewardedReady(placement)
        } else {
            false
        }
    }

    override fun showBanner(
        placement: String,
        position: BannerPosition,
        container: FrameLayout?
    ) {
        if (checkState(adsInitState)) {
            adsManagerComponent.banner.showBanner(placement, position, container)
        }
    }

    override fun asRewardedObservable(): lv.r_2<Int> {
        return if (checkState(adsInitState)) {
            adsManagerComponent.rewarded.asRewardedObservable()
        } else {
            // 0 is the idle callback state
            lv.r_2.i0(0)
        }
    }

    /**
     * Action counters bypass the init state and work in any state, which may trigger the lazy
     * component build.
     */
    override fun getLevelAttempt(): Int = component.adsActionApi.getLevelAttempt()

    override fun showBannerInView(
        placement: String,
        position: BannerPosition,
        viewId: Int
    ) {
        if (checkState(adsInitState)) {
            adsManagerComponent.banner.showBannerInView(placement, position, viewId)
        }
    }

    override fun asInitCompletable(): lv.b_2 = initSubject

    override fun getUserActionCount(): Int = component.adsActionApi.getUserActionCount()

    override fun registerUserAction() {
        component.adsActionApi.registerUserAction()
    }

    override fun hideBanner() {
        if (checkState(adsInitState)) {
            adsManagerComponent.banner.hideBanner()
        }
    }

    override fun isInterstitialReady(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.isInterstitialReady(placement)
        } else {
            false
        }
    }

    override fun disableRewarded() {
        if (checkState(adsInitState)) {
            adsManagerComponent.rewarded.disableRewarded()
        }
    }

    /**
     * Height 0 when ads are not initialized, so no space is reserved for a banner.
     */
    override fun getBannerHeight(): Int {
        return if (checkState(adsInitState)) {
            adsManagerComponent.banner.getBannerHeight()
        } else {
            0
        }
    }

    override fun registerLevelAttempt(value: Int) {
        component.adsActionApi.registerLevelAttempt(value)
    }

    override fun isInterstitialCached(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.isInterstitialCached(placement)
        } else {
            false
        }
    }

    override fun calculateBannerHeight(width: Int): Int {
        return if (checkState(adsInitState)) {
            adsManagerComponent.banner.calculateBannerHeight(width)
        } else {
            0
        }
    }

    override fun disableInterstitial() {
        if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.disableInterstitial()
        }
    }

    override fun asInterstitialObservable(): lv.r_2<Int> {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.asInterstitialObservable()
        } else {
            // 0 is the idle callback state
            lv.r_2.i0(0)
        }
    }

    override fun enableInterstitial() {
        if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.enableInterstitial()
        }
    }

    override fun trackEvent(name: String?) {
        if (checkState(analyticsInitState)) {
            analyticsController.trackEvent(name)
        }
    }

    override fun disableBanner() {
        if (checkState(adsInitState)) {
            adsManagerComponent.banner.disableBanner()
        }
    }

    override fun getSessionSeconds(): Long {
        return if (checkState(analyticsInitState)) {
            analyticsController.getSessionSeconds()
        } else {
            -1L
        }
    }

    override fun enableBanner() {
        if (checkState(adsInitState)) {
            adsManagerComponent.banner.enableBanner()
        }
    }

    /**
     * Not gated by init state, so the tools open even when ads are disabled or failed.
     */
    override fun openAdsTools() {
        AdsTools.open(application)
    }

    override fun showInterstitial(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.showInterstitial(placement)
        } else {
            false
        }
    }

    override fun showRewarded(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.rewarded.showRewarded(placement)
        } else {
            false
        }
    }

    override fun resetInterstitial() {
        if (checkState(adsInitState)) {
            adsManagerComponent.interstitial.resetInterstitial()
        }
    }

    /**
     * The flag is stored in every state. The enable/disable calls below are skipped with a log
     * unless ads are already initialized.
     */
    override fun setAdsDisabled(value: Boolean) {
        adsPurchaseSettings.setAdsDisabled(value)

        if (value) {
            disableBanner()
            disableInterstitial()
            disableRewarded()
        } else {
            enableBanner()
            enableInterstitial()
            enableRewarded()
        }
    }
}

/*
 * Owns ad and ad-analytics setup as one held instance behind AdsApi and forwards ad calls to
 * banner, interstitial or rewarded controllers once they exist. Construction starts one Rx chain
 * with three stages. First, analytics is built on an I/O thread. Next, the chain waits for the app
 * to reach the foreground. Then each ads-purchased value loads the remote ad config and either
 * builds AdsManager or marks ads disabled. Two state fields, one for analytics and one for ads,
 * gate the forwarding methods through checkState. Calls made before a successful init, or without
 * one, log and return a fallback. asInitCompletable completes when the first pass of that chain
 * ends, with or without success.
 */
package com.lorrafen.ads

import android.app.Application
import android.os.Build
import android.widget.FrameLayout
import impression.AdImpressionReporter
import app.analytics.wiring.AnalyticsControllerFactory
import ads.config3.AdsConfig
import ads.config3.AdsConfigRepository
import ads.config3.AdsConfigSource
import ads.module.EasyAdsModule
import ads.settings2.SharedPrefsAdSettings
import adsinfo.AdControllerInfoProviderProxy
import app.ads.setup.AdsDependencies
import app.ads.setup.AdsManager
import app.settings.PrefsAdsPurchaseSettings
import app.action.LevelActionController
import app.action.LevelAttemptController
import app.action.LevelAttemptControllerImpl
import app.action.UserActionController
import app.action.UserActionControllerImpl
import adstools.AdsTools
import analytics4.Analytics
import analytics4.AnalyticsApiWithMl
import abtest2.AbTestServiceImpl
import adid.AdIdProvider
import app.config4.ConfigRepository
import app.config4.RemoteConfigManager
import app.lifecycle.LifecycleModule
import app.stability2.SystemInfoProvider
import banner4.BannerPosition
import consent6.ConsentManager
import network.ConnectionManager
import app.analytics3.CrashReporter
import huawei.HuaweiVerifierFix
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import app.reactive.toV3
import util.time.ClockImpl
import util.time.SingletonHolder
import java.util.logging.Level

internal class AdsManagerImpl private constructor(private val application: Application) : AdsApi {

    @Volatile
    private lateinit var analyticsController: AdImpressionReporter

    /**
     * Assigned only by applyConfig, and read only after checkState(adsInitState) passes, which
     * needs the 2 stored after that assignment.
     */
    private lateinit var adsManagerComponent: AdsManager

    /**
     * Replaced with a fresh AdsConfigRepository on each purchase-flag value that gets past the
     * filter, then handed to AdsManager by applyConfig.
     */
    private lateinit var configManager: AdsConfigSource

    /**
     * Completed by the init chain's subscriber; once completed, further onComplete calls have no
     * effect.
     */
    private val initSubject = CompletableSubject.create()

    /**
     * Both state fields start at 0 through InitStateDelegate and take the codes listed in the init
     * block; only 2 lets checkState pass.
     */
    @InitStates
    private var analyticsInitState by InitStateDelegate()

    /**
     * Moves independently of the analytics state, e.g. analytics can be 2 while ads is 1 because
     * the remote config turned ads off.
     */
    @InitStates
    private var adsInitState by InitStateDelegate()

    private val adsPurchaseSettings = PrefsAdsPurchaseSettings(application)

    private val component: AdsDependencies by lazy {
        val settings = SharedPrefsAdSettings(application)
        // The inline object is a LevelActionController made by delegation: level attempts go to
        // LevelAttemptControllerImpl over the same settings instance passed above, and user
        // actions go to UserActionControllerImpl.
        AdsDependencies(
            application,
            settings,
            ConnectionManager.getOrCreate(application),
            LifecycleModule.obtainStorage(),
            LifecycleModule.obtainTracker(),
            LifecycleModule.obtainSessionTracker(),
            Analytics.getInstance() as AnalyticsApiWithMl,
            ConsentManager.getInstance(application),
            SystemInfoProvider.getOrCreate(application),
            ClockImpl(),
            RemoteConfigManager.getInstanceWith(application) as ConfigRepository,
            AbTestServiceImpl.getInstanceWith(application),
            object : LevelActionController,
                LevelAttemptController by LevelAttemptControllerImpl(settings),
                UserActionController by UserActionControllerImpl() {},
            AdIdProvider.getWithContext(application)
        )
    }

    /**
     * Lazy, so Analytics.getInstance() is looked up only when the first ad-module event is logged.
     */
    private val adModuleEvents: AdModuleEvents by lazy {
        AdModuleEvents(Analytics.getInstance())
    }

    /**
     * One proxy per placement, shared by the analytics controller and AdsManager; linkedMapOf
     * keeps insertion order, so the analytics controller receives them as REWARDED, INTERSTITIAL,
     * PROMO_MAIN, BANNER.
     */
    private val adControllerInfoProviderProxy =
        linkedMapOf(
            AdPlacement.REWARDED to AdControllerInfoProviderProxy(),
            AdPlacement.INTERSTITIAL to AdControllerInfoProviderProxy(),
            AdPlacement.PROMO_MAIN to AdControllerInfoProviderProxy(),
            AdPlacement.BANNER to AdControllerInfoProviderProxy()
        )

    /**
     * getInstance(Application) goes through getOrCreate with the private constructor, and
     * constructing the instance starts initialization; the no-argument overload takes no
     * Application and reads the held value.
     */
    companion object : SingletonHolder<AdsApi, Application>(::AdsManagerImpl) {
        @JvmStatic
        fun getInstance(): AdsApi = getValue()

        @JvmStatic
        fun getInstance(arg: Application): AdsApi = getOrCreate(arg)
    }

    init {
        // A failure in the Huawei workaround is logged and swallowed, so construction and the init
        // chain still go ahead.
        kotlin.runCatching {
            applyHuaweiFix(application)
        }.onFailure {
            EasyAdsModule.logSevereThrowable("AdsManagerTools init error: ${it.message}", it)
        }
        AdsTools.setLevel(Level.OFF)
        // States: 0 not initialized, 1 disabled, 2 initialized, 3 failed
        Completable.fromAction {
            // Runs on an I/O thread because of subscribeOn. If it throws, analyticsInitState stays
            // 0, and the error skips the stages below straight to doOnError, which sets
            // adsInitState to 3.
            initAnalytics()
            analyticsInitState = 2
        }
            .subscribeOn(Schedulers.io())
            // Waits until the app is in the foreground (application state 101).
            .andThen(component.applicationTracker.asObservable(true).filter { it == 101 }.take(1).toV3().ignoreElements())
            .andThen(adsPurchaseSettings.adsPurchasedPreference().asObservable())
            .filter {
                // Drops purchase-flag values once ads are initialized. E.g. values false, true
                // give state 2 and then no change. Values true, false give state 1, then a rerun
                // of the config step and state 2.
                adsInitState != 2
            }
            .observeOn(Schedulers.computation())
            .doOnNext { removeAdsPurchased ->
                configManager = AdsConfigRepository(RemoteConfigManager.getInstanceWith(application))
                val adsConfig = configManager.getConfig()
                // A disabled config is checked before the purchase flag. Both cases log the same
                // disabled event and give 1. Only an enabled config with no purchase reaches
                // applyConfig, e.g. isEnabled=true, removeAdsPurchased=false gives 2.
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
                        // applyConfig finishes before the 2 is stored, because checkState seeing 2
                        // is what lets other threads dereference adsManagerComponent.
                        applyConfig(adsConfig)
                        2
                    }
                }
            }.doOnError {
                // Errors from analytics setup, the foreground wait, the preference or the config
                // step all arrive here and mark ads failed (3). onErrorReturnItem then turns the
                // error into one false value, so the subscriber still completes initSubject. The
                // stream ends there, and later purchase-flag changes are not seen.
                EasyAdsModule.logSevereThrowable("AdsManager init error: ${it.message}", it)
                adModuleEvents.logAdModuleInitFailed()
                CrashReporter.recordException2(it)
                adsInitState = 3
            }.onErrorReturnItem(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs on the main thread for each value that passes the filter, including a rerun
                // from state 1; only the first call changes the subject. If the app never reaches
                // the foreground, this never runs and initSubject never completes.
                initSubject.onComplete()
            }
    }

    /**
     * Applies HuaweiVerifierFix only when the manufacturer string is "huawei" in any letter case
     * and the API level is below Android P.
     */
    private fun applyHuaweiFix(application: Application) {
        if (Build.MANUFACTURER.equals("huawei", ignoreCase = true) &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        ) {
            EasyAdsModule.logInfo("Apply Huawei Verifier fix")
            HuaweiVerifierFix.apply(application)
        }
    }

    /**
     * Returns true only for 2. The values 0, 1 and 3, and any unknown value, each log at their own
     * level and return false, which callers turn into a no-op or a fallback value.
     */
    private fun checkState(@InitStates state: Int): Boolean {
        return when (state) {
            0 -> {
                EasyAdsModule.logSevere("Ads API can't be touched before initialization process will complete!\nPlease, check your integration!")
                false
            }
            1 -> {
                EasyAdsModule.logInfo("Ads API call skipped, ads disabled")
                false
            }
            2 -> {
                true
            }
            3 -> {
                EasyAdsModule.logInfo("Ads API call skipped, init error")
                false
            }
            else -> {
                EasyAdsModule.logWarning("Unknown state: $state")
                false
            }
        }
    }

    /**
     * Called only from the init chain on a computation thread; it combines the shared
     * dependencies, the current config source, the fetched config and the per-placement proxies.
     */
    private fun applyConfig(config: AdsConfig) {
        adsManagerComponent = AdsManager(component, configManager, config, adControllerInfoProviderProxy)
    }

    /**
     * First access to component here also builds the lazy dependencies. The proxy list passes the
     * same proxy instances that AdsManager later gets.
     */
    private fun initAnalytics() {
        analyticsController = AnalyticsControllerFactory.createAnalyticsController(
            component.application,
            component.configApi,
            component.calendar,
            component.analytics,
            component.activityTracker,
            component.sessionTracker,
            component.applicationTracker,
            component.abTestApi,
            component.settings,
            component.consentApi,
            component.stability,
            adControllerInfoProviderProxy.values.toList()
        )
    }

    /**
     * Gated on analyticsInitState, not adsInitState, so it still answers when ads are disabled or
     * failed after analytics succeeded; otherwise -1 is returned.
     */
    override val lastCrashSeconds: Long
        get() = if (checkState(analyticsInitState)) {
            analyticsController.lastCrashSeconds
        } else {
            -1L
        }

    /**
     * The ad-side members from here on share one pattern: forward to a controller when
     * adsInitState is 2; otherwise do nothing, or return false, 0 or an Observable of 0.
     */
    override fun dismiss() {
        if (checkState(adsInitState)) {
            adsManagerComponent.rewardedController.dismiss()
        }
    }

    override fun canShow(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.rewardedController.canShow(placement)
        } else {
            false
        }
    }

    override fun showInContainer(
        placement: String,
        position: BannerPosition,
        container: FrameLayout
    ) {
        if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.showInContainer(placement, position, container)
        }
    }

    /**
     * Before init the caller gets a one-item stream of 0 that then completes. Callers that
     * subscribed early keep only that 0 and must call again after init to get the rewarded
     * controller's stream.
     */
    override fun getStateObservable(): Observable<Int> {
        return if (checkState(adsInitState)) {
            adsManagerComponent.rewardedController.getStateObservable()
        } else {
            // 0 is the idle callback state
            Observable.just(0)
        }
    }

    /**
     * Level and user-action calls skip checkState and go straight to component, so they work in
     * any init state and build component on first use if init has not done so yet.
     */
    override fun getLevelAttempt(): Int = component.gameDataController.getLevelAttempt()

    override fun showBanner(
        placement: String,
        position: BannerPosition,
        verticalOffsetPx: Int
    ) {
        if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.showBanner(placement, position, verticalOffsetPx)
        }
    }

    /**
     * Returns the subject itself, so a subscriber that arrives after completion completes at once.
     */
    override fun asInitCompletable(): Completable = initSubject

    override fun getUserActionCount(): Int = component.gameDataController.getUserActionCount()

    override fun registerUserAction() {
        component.gameDataController.registerUserAction()
    }

    override fun destroyBanner() {
        if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.destroyBanner()
        }
    }

    override fun isShowing(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.isShowing(placement)
        } else {
            false
        }
    }

    override fun reset() {
        if (checkState(adsInitState)) {
            adsManagerComponent.rewardedController.reset()
        }
    }

    override fun getHeight(): Int {
        return if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.getHeight()
        } else {
            0
        }
    }

    override fun registerLevelAttempt(value: Int) {
        component.gameDataController.registerLevelAttempt(value)
    }

    override fun isAvailable2(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.isAvailable2(placement)
        } else {
            false
        }
    }

    override fun toPixels(dp: Int): Int {
        return if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.toPixels(dp)
        } else {
            0
        }
    }

    override fun load() {
        if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.load()
        }
    }

    /**
     * Same fallback as getStateObservable, but the live stream comes from the interstitial
     * controller.
     */
    override val stateObservable2: Observable<Int>
        get() = if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.stateObservable2
        } else {
            // 0 is the idle callback state
            Observable.just(0)
        }

    override fun hide() {
        if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.hide()
        }
    }

    /**
     * Events tracked before analytics init, or after it failed, are dropped once checkState has
     * logged the reason.
     */
    override fun trackEvent(name: String?) {
        if (checkState(analyticsInitState)) {
            analyticsController.trackEvent(name)
        }
    }

    override fun loadBanner() {
        if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.loadBanner()
        }
    }

    override val sessionSeconds: Long
        get() = if (checkState(analyticsInitState)) {
            analyticsController.sessionSeconds
        } else {
            -1L
        }

    override fun hideBanner() {
        if (checkState(adsInitState)) {
            adsManagerComponent.bannerController.hideBanner()
        }
    }

    /**
     * Not gated by either state, so the tools open while ads are disabled, failed or still
     * initializing.
     */
    override fun openAdsTools() {
        AdsTools.open(application)
    }

    override fun isBlocked(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.isBlocked(placement)
        } else {
            false
        }
    }

    override fun isAvailable(placement: String): Boolean {
        return if (checkState(adsInitState)) {
            adsManagerComponent.rewardedController.isAvailable(placement)
        } else {
            false
        }
    }

    override fun release() {
        if (checkState(adsInitState)) {
            adsManagerComponent.interstitialController.release()
        }
    }

    /**
     * Stores the value first. Each of the three calls that follow goes through checkState, so
     * while ads are not initialized they only log.
     */
    override fun setAdsDisabled(value: Boolean) {
        adsPurchaseSettings.setAdsDisabled(value)

        if (value) {
            loadBanner()
            load()
            reset()
        } else {
            hideBanner()
            hide()
            dismiss()
        }
    }
}

/*
 * Starts the app's SDK modules in one fixed sequence, only in the main process and only until one
 * run completes. A global RxJava error handler goes in first, followed by lifecycle, ad ids,
 * remote config and consent, A/B tests, crash reporting, push tokens, analytics and the remaining
 * services. Later steps use objects made by earlier ones: consent states feed crash reporting, the
 * A/B service is attached to the config manager, and analytics takes the config, consent store, ad
 * ids, push tokens, lifecycle and a connection manager. Calls are synchronized, so concurrent
 * callers run the sequence one at a time.
 */
package app.init

import android.content.Context
import app.analytics3.CrashReporter
import app.config4.ConfigRepository as ConfigModulesApi
import app.config4.RemoteConfigManager
import app.lifecycle.LifecycleModule
import torsatec.AdCacheManager
import abtest2.AbTestServiceImpl
import adid.AdIdProvider
import analytics4.Analytics
import app.analytics.ml.AnalyticsMlModule
import network.ConnectionManager
import analytics.AnalyticsModulesApi
import analytics4.AnalyticsSdk
import core.CoreModule as CoreLog
import com.lorrafen.battery.BatteryManager
import com.lorrafen.fcm.PushTokenManager
import consent6.ConsentManager
import core.SdkFacade
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.exceptions.UndeliverableException as f_2
import rate.RateManager
import app.ext.isDebuggable
import app.stability2.SystemInfoProvider
import io.reactivex.rxjava3.plugins.RxJavaPlugins as a_2

/**
 * Orchestrates SDK startup in a fixed sequence.
 *
 * Runs exactly once per process (guarded by `initialized`), and only in the main process.
 */
object AppInitializer {
    /**
     * A named function object so it can be passed to map; a missing FIREBASE key counts as false,
     * as does an explicit false.
     */
    private object PrivacyFilter : (Map<AnalyticsSdk, Boolean>) -> Boolean {
        override fun invoke(it: Map<AnalyticsSdk, Boolean>): Boolean =
            it[AnalyticsSdk.FIREBASE] == true
    }

    private class ErrorHandler(private val context: Context) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            CoreLog.logSevereThrowable(throwable.message.orEmpty(), throwable)
            // In debuggable builds every other error is rethrown from the handler, while
            // UndeliverableException is only logged.
            if (context.isDebuggable() && throwable !is f_2) {
                throw throwable
            }
        }
    }

    private object AnalyticsLogger {
        fun log(v: String) {
            CrashReporter.setUserId2(v)
        }
    }

    @Volatile
    private var initialized: Boolean = false

    @Synchronized
    fun initialize(context: Context) {
        // A non-main process returns here without setting initialized, and the process check is
        // cached after its first result.
        if (initialized || !BaseApplication.ProcessChecker.isMainProcess(context)) return

        // 0. Error handler
        if (!a_2.isLockdown() && a_2.getErrorHandler() == null) {
            a_2.setErrorHandler(ErrorHandler(context)::invoke)
        }
        // 1. Lifecycle
        LifecycleModule.start(context)

        // 2. AdId
        val adIdFactory = AdIdProvider
        adIdFactory.getWithContext(context)

        // 3. Remote config + ConsentManager
        val remoteConfigManager = RemoteConfigManager.getInstanceWith(context) as ConfigModulesApi
        val consentManager = ConsentManager.getInstance(context)

        // 4. A/B test
        val abTestService = AbTestServiceImpl.getInstanceWith(context)
        // Needs both the config manager from step 3 and the A/B service, so these calls must stay
        // after both are created.
        remoteConfigManager.setErrorHandler(abTestService.getEventSource())
        remoteConfigManager.addUpdateListener(abTestService.observeUpdates())

        // 5. Crash reporting
        val consentStates = consentManager.observeConsentStates()
        val analyticsPrivacy: r_2<Boolean> = consentStates.map(PrivacyFilter)
        CrashReporter.start(context, analyticsPrivacy)

        // 6. Push token
        val pushTokenFactory = PushTokenManager
        val pushTokens = pushTokenFactory.getInstance(context)

        // 7. Analytics
        val modularAnalytics = AnalyticsMlModule.createAnalyticsMl(
            context, Analytics.getInstance(), remoteConfigManager, consentManager.consentStore,
            adIdFactory.getInstance(), pushTokens, LifecycleModule.obtainInstance(), ConnectionManager.create(context)
        )
        // This cast throws ClassCastException if the shared Analytics instance does not implement
        // AnalyticsModulesApi.
        val analyticsApi = Analytics.getInstance() as AnalyticsModulesApi
        analyticsApi.setMlAnalytics(modularAnalytics)
        analyticsApi.subscribeEvents(modularAnalytics)

        // 8. SdkFacade
        SdkFacade.getWithContext(context)

        // 9. Battery
        BatteryManager.create(context)

        // 10. SystemInfoProvider
        SystemInfoProvider.getOrCreate(context)

        // 11. RateManager
        RateManager.init(context)

        // 12. AdCache
        val adCacheFactory = AdCacheManager.FACTORY
        adCacheFactory.create(context)

        // 13. Primary id → crash reporter
        val primaryId = adIdFactory.getInstance().primaryIdFlow
        primaryId.subscribe { AnalyticsLogger.log(it) }

        // Set only after every step completes; if a step throws, the flag stays false and a later
        // call starts again from step 0.
        initialized = true
    }
}

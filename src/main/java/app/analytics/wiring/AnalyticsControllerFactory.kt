/*
 * Builds the general analytics controller. It creates the screenshot, spent-time, screen name,
 * session event, stability and app update trackers, bundles them into AnalyticsComponents, and
 * passes them to AnalyticsControllerImpl. One event consumer is shared by every reporter created
 * here. The screen name controller must be built before the session and stability trackers,
 * because both read screen names through it.
 */
package app.analytics.wiring

import abtest2.AbTestService
import mellano.MellaNoTracker
import mellano.AnalyticsMellaNoReporter
import analytics.abtest.AbGroupsProvider
import analytics4.EventConsumer
import android.content.Context
import app.analytics.info.WebViewInfoProvider as AppInfoProvider
import app.analytics.info2.ScreenNameFallbackProvider
import app.analytics.info2.ScreenNameInfoProvider
import app.config4.ConfigSource
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.safety.SafetyReporterImpl
import app.safety.SafetyTracker
import app.screenshot.ScreenshotAnalytics
import app.screenshot.ScreenshotTracker
import app.session2.SessionTracker
import app.session3.SessionMonitor
import app.stability2.SystemInfoProvider
import app.version.AppUpdateLogger
import app.version.VersionChangeTracker
import ads.settings2.AdSettings2
import consent6.ConsentFacade
import consent6.ConsentManager
import consent.analytics2.LatStateEventWriter
import com.lorrafen.ads.analytics.AnalyticsControllerImpl
import impression.AdImpressionReporter as AnalyticsController
import lifecycle.activity.ActivityProvider
import screenname.ScreenNameAnalytics
import screenname.ScreenNameControllerImpl
import adcontroller.ImpressionProvider
import util.time.Clock
import storage.SessionStorage

internal object AnalyticsControllerFactory {
    /**
     * The ad controller info providers are given to both the session monitor and the stability
     * tracker. The settings and clock are shared by several trackers.
     */
    fun createAnalyticsController(
        context: Context,
        configApi: ConfigSource,
        calendar: Clock,
        analytics: EventConsumer,
        activityTracker: ActivityProvider,
        sessionTracker: SessionTracker,
        applicationTracker: LifecycleTracker,
        abTest: AbTestService,
        settings: AdSettings2,
        consent: ConsentFacade,
        stability: SystemInfoProvider,
        adControllerInfoProviders: List<ImpressionProvider>
    ): AnalyticsController {
        // Screenshot
        val screenshotTracker = ScreenshotTracker(
            applicationTracker,
            context.contentResolver,
            ScreenshotAnalytics(analytics)
        )

        // Spent time tracker
        val mellaNoTracker =
            MellaNoTracker(sessionTracker, settings, AnalyticsMellaNoReporter(analytics))

        // Screen name
        val screenNameController =
            ScreenNameControllerImpl(applicationTracker, activityTracker, ScreenNameAnalytics(analytics))

        // Session event
        val sessionEventManager = SessionMonitor(
            SessionStorage(context),
            LatStateEventWriter(ConsentManager.getInstance().latProvider),
            AbGroupsProvider(abTest),
            sessionTracker,
            ScreenNameInfoProvider(screenNameController),
            activityTracker,
            adControllerInfoProviders,
            settings,
            calendar
        )

        // Stability
        val appInfoProvider = AppInfoProvider(context)
        // The system info provider goes both to the reporter and to the tracker itself. Screen
        // names reach the reporter through a fallback provider wrapped around the same screen name
        // controller.
        val stabilityTracker = SafetyTracker(
            configApi,
            applicationTracker,
            adControllerInfoProviders,
            settings,
            SafetyReporterImpl(
                ScreenNameFallbackProvider(
                    screenNameController
                ), appInfoProvider, analytics, stability),
            calendar,
            stability
        )

        // App update
        val appUpdateTracker = VersionChangeTracker(
            context,
            sessionTracker,
            settings,
            AppUpdateLogger(analytics)
        )

        // The components are passed in a fixed order: screenshot, spent time, app update, screen
        // name, session, stability. This order must match the AnalyticsComponents constructor.
        return AnalyticsControllerImpl(
            AnalyticsComponents(
                screenshotTracker,
                mellaNoTracker,
                appUpdateTracker,
                screenNameController,
                sessionEventManager,
                stabilityTracker
            )
        )
    }
}

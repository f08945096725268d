/*
 * Builds the ads analytics controller from app-wide services. It creates an A/B test waterfall
 * controller, two revenue trackers, and a provider of common event parameters. These are bundled
 * into AdsAnalyticsComponents and passed to AdsAnalyticsControllerImpl. The same event consumer
 * feeds each logger, and both revenue trackers receive the same revenue observable. Each call
 * builds a fresh set of objects.
 */
package app.analytics.wiring

import abtest.waterfall.AbTestWaterfallController
import abtest.waterfall.AnalyticsAbTestLogger
import abtest2.AbTestService
import analytics2.AnalyticsConfig
import analytics4.EventConsumer
import android.content.Context
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.ext.isDebuggable
import app.revenue.DailyRevenueLogger
import app.revenue.DailyRevenueTracker
import app.revenue.NImpressionRevenueLogger
import app.revenue.NImpressionRevenueTracker
import app.session2.SessionTracker
import ads.settings2.AdSettings2
import consent6.ConsentFacade
import com.lorrafen.ads.analytics.AdsAnalyticsControllerImpl
import impression.ImpressionTracker as AdsAnalyticsController
import io.reactivex.rxjava3.core.Observable
import network.ConnectionManager
import util.time.Clock

internal object AdsAnalyticsControllerFactory {
    /**
     * Settings are passed to the A/B controller and to both revenue trackers, and the session
     * tracker to the A/B controller and the daily tracker. Both revenue trackers also get the
     * debuggable flag read from the context.
     */
    fun createAdsAnalyticsController(
        context: Context,
        calendar: Clock,
        analytics: EventConsumer,
        sessionTracker: SessionTracker,
        abTestApi: AbTestService,
        connectionManager: ConnectionManager,
        consent: ConsentFacade,
        settings: AdSettings2,
        revenueObservable: Observable<Double>,
        initialConfig: AnalyticsConfig,
    ): AdsAnalyticsController {
        // AbTest
        val abTestLogger = AnalyticsAbTestLogger(analytics)
        // The logger is created first so that A/B waterfall events go to the same event consumer
        // as the revenue loggers.
        val abTestWaterfallTracker = AbTestWaterfallController(
            abTestApi,
            sessionTracker,
            abTestLogger,
            settings
        )

        // Revenue
        val revenueTracker = DailyRevenueTracker(
            settings,
            sessionTracker,
            revenueObservable,
            context.isDebuggable(),
            calendar,
            DailyRevenueLogger(analytics)
        )

        // Revenue N impressions
        val revenueNImpressionTracker = NImpressionRevenueTracker(
            initialConfig.adsValueNImpressionCount,
            revenueObservable,
            settings,
            NImpressionRevenueLogger(analytics),
            context.isDebuggable()
        )

        // Common providers
        val commonParamsProvider = EventParamsProvider(
            ConnectionInfoProvider(connectionManager),
            OrientationInfoProvider(context.resources),
            PersonalizedAdsInfoProvider(consent)
        )

        // initialConfig serves twice. Its N-impression count is given to the N-impression tracker
        // above, and the whole config is stored in the components.
        return AdsAnalyticsControllerImpl(
            AdsAnalyticsComponents(
                abTestWaterfallTracker,
                revenueTracker,
                revenueNImpressionTracker,
                commonParamsProvider,
                initialConfig
            )
        )
    }
}

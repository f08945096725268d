/*
 * Holds the A/B waterfall, daily revenue, N-impression revenue, event-parameter and initial
 * analytics config objects that the ads analytics controller is built from.
 */
package app.analytics.wiring

import abtest.waterfall.AbTestWaterfallController
import analytics2.AnalyticsConfig
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.revenue.DailyRevenueTracker
import app.revenue.NImpressionRevenueTracker

internal class AdsAnalyticsComponents(
    val abTestWaterfallTracker: AbTestWaterfallController,
    val revenueTracker: DailyRevenueTracker,
    val revenueNImpressionTracker: NImpressionRevenueTracker,
    val commonInfoProvider: EventParamsProvider,
    val initialConfig: AnalyticsConfig
)

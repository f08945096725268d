/*
 * Internal contract with trackImpression taking an analytics config; impressionRecord is an
 * AdEventParamsProvider, aliased on import.
 */
package impression

import analytics2.AnalyticsConfig
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider

internal interface ImpressionTracker {

    fun trackImpression(config: AnalyticsConfig)

    val impressionRecord: EventParamsProvider
}

package impression

import analytics2.AnalyticsConfig
import analytics.providers.EventParamsProvider

/**
 * Tracks impressions under an analytics config and exposes an impression record.
 */
interface ImpressionTracker {

    fun trackImpression(config: AnalyticsConfig)

    val impressionRecord: EventParamsProvider
}

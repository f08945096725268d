package impression

import analytics2.AnalyticsConfig
import impressionrecord.ImpressionRecord

/**
 * Tracks impressions under an analytics config and exposes an impression record.
 */
interface ImpressionTracker {

    fun trackImpression(config: AnalyticsConfig)

    fun getImpressionRecord(): ImpressionRecord
}

/*
 * Holds one impression-count value for the analytics config.
 */
package analytics2

data class AnalyticsConfigImpl(
    override val adsValueNImpressionCount: Int
) : AnalyticsConfig

package impression

import analytics.providers.EventParamsProvider
import com.lorrafen.ads.AdNetwork

/**
 * Read-only data about one ad impression, which can also add its own parameters to an analytics
 * event.
 */
interface AdImpressionInfo : EventParamsProvider {
    /**
     * Impression ID
     */
    val id: ImpressionId

    /**
     * Impression stamp revenue
     */
    val revenue: Double

    /**
     * Impression stamp ad network
     */
    val network: AdNetwork

    /**
     * Impression stamp ad network placement
     */
    val networkPlacement: String?

    /**
     * Impression stamp ad network creative ID
     */
    val creativeId: String?

    /**
     * Is ad rewarded.
     */
    val isRewarded: Boolean

    /**
     * Ad type name
     */
    val adTypeName: String

    /**
     * Ad timers
     */
    val loadedAt: Long
    val shownAt: Long
}

/*
 * Holds LanviTec impression data for analytics. The network is fixed, the ad is always rewarded,
 * and revenue and both timestamps are zero. Each instance gets its own UUID-based id.
 */
package lanvitec

import com.lorrafen.ads.AdNetwork
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo
import impression.ImpressionId
import impression.UuidImpressionId

internal data class LanviTecImpressionData(
    private val analyticsAdType: String,
    override val creativeId: String?,
) : AdImpressionInfo {

    override val network = AdNetwork.LANVITEC
    override val networkPlacement: String? = null

    /**
     * Equality of a data class uses only constructor properties, so two instances with the same
     * type and creative compare equal even though their ids differ.
     */
    override val id: ImpressionId = UuidImpressionId()

    override val loadedAt: Long = 0

    override val shownAt: Long = 0

    override val revenue: Double = 0.0

    override val isRewarded: Boolean = true

    override val adTypeName: String = analyticsAdType

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        // A null creativeId is sent as "unknown".
        eventBuilder.param("creativeId", creativeId ?: "unknown")
        eventBuilder.param("ad_type", adTypeName)
    }
}

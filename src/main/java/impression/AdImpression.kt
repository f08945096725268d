/*
 * Holds one shown ad impression and writes its fields into an analytics event. The ad type itself
 * is not kept; only isRewarded and adTypeName, derived once at construction, remain.
 */
package impression

import androidx.annotation.CallSuper
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import com.lorrafen.ads.isNotBanner
import com.lorrafen.analytics.event.Event

open class AdImpression(
    adType: AdType,
    override val id: ImpressionId,
    override val revenue: Double,
    override val loadedAt: Long,
    override val shownAt: Long,
    override val network: AdNetwork,
    override val networkPlacement: String? = null,
    override val creativeId: String? = null
) : AdImpressionInfo {

    override val isRewarded: Boolean = adType.isNotBanner

    override val adTypeName: String = adType.value

    /**
     * Subclasses that add event fields must call super, or the impression id, network, revenue and
     * creative fields are lost. A null placement or creative id is written as "unknown".
     */
    @CallSuper
    override fun populateEvent(eventBuilder: Event.Builder) {
        id.populateEvent(eventBuilder)
        eventBuilder.putString("networkName", network.value)
        eventBuilder.putString("networkVersion", network.version)
        eventBuilder.putString("networkPlacement", networkPlacement ?: "unknown")
        eventBuilder.putDouble("revenue", revenue)
        eventBuilder.putString("creativeId", creativeId ?: "unknown")
    }
}

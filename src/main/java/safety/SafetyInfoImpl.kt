/*
 * Stores an impression's safety values and writes them into analytics events.
 */
package safety

import com.lorrafen.ads.AdNetwork
import com.lorrafen.analytics.event.Event
import impression.ImpressionId

internal data class SafetyInfoImpl(
    override val id: ImpressionId,
    override val adType: String,
    override val creativeId: String,
    override val adSource: String,
    override val adNetwork: AdNetwork
) : SafetyInfo {

    /**
     * The id writes its own parameters first; then the type, network, creative id and source go
     * under fixed keys.
     */
    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        id.populateEvent(eventBuilder)
        eventBuilder.put("type", adType)
        eventBuilder.put("networkName", adNetwork)
        eventBuilder.put("creativeId", creativeId)
        eventBuilder.put("ad_source", adSource)
    }
}

/*
 * Holds one impression's type, id, provider, network and creative. It writes them into analytics
 * events, and two instances are equal only when all five fields match.
 */
package ads.events

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event

class AdImpressionInfoImpl(
    override val type: AdType,
    override val impressionId: String,
    override val provider: AdProvider? = null,
    override val network: AdNetwork? = null,
    override val creativeId: String? = null
) : AdImpressionInfo {

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        // Keys are prefixed with the ad type's value, so several types can share one event without
        // clashing; for example, a type value of banner gives banner_impressionId.
        eventBuilder
            .putString("${type.value}_impressionId", impressionId)
            .putString("${type.value}_provider", provider)
            .putString("${type.value}_networkName", network)
            .putString("${type.value}_creativeId", creativeId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdImpressionInfoImpl) return false

        if (type != other.type) return false
        if (impressionId != other.impressionId) return false
        if (provider != other.provider) return false
        if (network != other.network) return false
        if (creativeId != other.creativeId) return false

        return true
    }

    /**
     * Combines the same five fields that equals compares, using the multiplier 31 and 0 for null
     * fields, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + impressionId.hashCode()
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (network?.hashCode() ?: 0)
        result = 31 * result + (creativeId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdControllerLoadStateInfoImpl(" +
                "type=$type, " +
                "impressionId=$impressionId, " +
                "provider=$provider, " +
                "network=$network, " +
                "creativeId=$creativeId" +
                ")"
    }
}

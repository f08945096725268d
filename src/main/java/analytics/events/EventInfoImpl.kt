/*
 * Value object backing EventConfig, with equality over all five constructor fields.
 */
package analytics.events

internal class EventInfoImpl(
    override val services: Set<String>,
    override val adjustToken: String?,
    private val gdprEvent: Boolean,
    private val immediate: Boolean,
    private val ml: Boolean
) : EventConfig {
    override val isGdprEvent: Boolean get() = gdprEvent

    override val isImmediate: Boolean get() = immediate

    override val isMl: Boolean get() = ml

    /**
     * Compares every stored field, so equal instances are interchangeable as map or set keys.
     * Services sets compare by content, not by order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventInfoImpl) return false
        if (services != other.services) return false
        if (adjustToken != other.adjustToken) return false
        if (gdprEvent != other.gdprEvent) return false
        if (immediate != other.immediate) return false
        if (ml != other.ml) return false

        return true
    }

    /**
     * Folds the fields with factor 31, counting a null token as 0 and each flag as 1 or 0. Empty
     * services, a null token and all three flags true give 993.
     */
    override fun hashCode(): Int {
        var result = services.hashCode()
        result = 31 * result + (adjustToken?.hashCode() ?: 0)
        result = 31 * result + (if (gdprEvent) 1 else 0)
        result = 31 * result + (if (immediate) 1 else 0)
        result = 31 * result + (if (ml) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "EventInfoImpl(services=$services, adjustToken=$adjustToken, gdprEvent=$gdprEvent, immediate=$immediate, ml=$ml)"
    }
}

/*
 * Wraps a caller-supplied string as an impression id that writes only impression_id to events;
 * incrementAttempts does nothing.
 */
package impression

import com.lorrafen.analytics.event.Event

class StringImpressionId(
    override val id: String
) : ImpressionId {

    override fun incrementAttempts() {
    }

    override fun populateEvent(eventBuilder: Event.Builder) {
        eventBuilder.putString("impression_id", id)
    }

    /**
     * Equality and hashCode depend only on id, so two instances with the same string match as map
     * keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringImpressionId) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String =
        "id=$id"
}

/*
 * Generates a random UUID id per instance and counts attempts, writing both impression_id and
 * attempts_count into events. Without an equals override, instances compare by identity.
 */
package impression

import com.lorrafen.analytics.event.Event
import java.util.UUID

class UuidImpressionId : ImpressionId {

    override val id: String = UUID.randomUUID().toString()

    var attemptsCount: Int = 0
        private set

    override fun incrementAttempts() {
        attemptsCount++
    }

    override fun populateEvent(eventBuilder: Event.Builder) {
        eventBuilder.putString("impression_id", id)
        eventBuilder.putInt("attempts_count", attemptsCount)
    }

    override fun toString(): String =
        "id=$id"
}

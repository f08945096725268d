/*
 * Turns stored events into JSON text with string templates, one object per event holding name,
 * timestamp and payload. A list becomes a JSON array, so an empty list gives [].
 */
package app.events.upload

import analytics.events4.EventDbo

internal class EventSerializer {

    fun serialize(event: EventDbo): String {
        return serializeEvent(event)
    }

    fun serializeEvents(events: List<EventDbo>): String {
        val sb = StringBuilder()
        sb.append("[")
        sb.append(events.joinToString(",", transform = this::serializeEvent))
        sb.append("]")
        return sb.toString()
    }

    // The payload is already JSON and is written without quotes.
    private fun serializeEvent(event: EventDbo): String =
        """{"tname":"${event.name}","ttime":${event.timestamp},"payload":${event.payloadText}}"""

}

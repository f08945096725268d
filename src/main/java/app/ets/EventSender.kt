package app.ets

import analytics.events4.EventDbo

/**
 * Both methods return 0 on success, otherwise an error code.
 */
internal interface EventSender {

    fun sendBatch(events: List<EventDbo>): Int

    fun sendEvent(event: EventDbo): Int
}

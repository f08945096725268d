/*
 * Defines the two payloads a sender accepts, a batch or one event, each carrying adid and app id.
 */
package app.ets

import analytics.events4.EventDbo

internal sealed class SendRequest {

    data class BatchEvent(
        val adid: String,
        private val appId: String,
        val events: List<EventDbo>
    ) : SendRequest()

    data class SingleEvent(
        val adid: String,
        private val appId: String,
        val event: EventDbo
    ) : SendRequest()
}

/*
 * Wraps events in a send request with the device adid and app id, then hands it to the ETS client
 * and returns the client's result code.
 */
package app.ets

import analytics.ets.EtsTrackerModule
import analytics.enrich.DeviceInfoProvider
import analytics.events4.EventDbo

internal class EventSenderImpl(
    private val appId: String,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val connectionManager: EtsClient
) : EventSender {

    override fun sendBatch(events: List<EventDbo>): Int {
        // Returns 1 without sending when the adid is null.
        val adid = deviceInfoProvider.adid.takeIf { it != null } ?: return 1
        EtsTrackerModule.logFine("Sending events batch with adid = \"$adid\". Events count: ${events.size}. Ids: ${events.map { it.id }}")
        return connectionManager.send(SendRequest.BatchEvent(adid, appId, events))
    }

    override fun sendEvent(event: EventDbo): Int {
        // Single events use the same null adid check and code.
        val adid = deviceInfoProvider.adid.takeIf { it != null } ?: return 1
        EtsTrackerModule.logFine("Sending immediate event with adid = \"$adid\"")
        return connectionManager.send(SendRequest.SingleEvent(adid, appId, event))
    }
}

/*
 * Delegates to an EventParamsEncoder built once from the config source, passing the event name and
 * its mutable params.
 */
package analytics.enrich

import config5.EtsConfigSource
import app.events.EtsEvent
import analytics.params.EventParamsEncoder

internal class RemoteConfigEnricher(
    configManager: EtsConfigSource
) : EventEnricher {

    private val configParams = EventParamsEncoder(configManager)

    override fun enrich(event: EtsEvent) {
        configParams.encodeEventParams(event.name, event.params)
    }
}

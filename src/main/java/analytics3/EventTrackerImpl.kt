/*
 * Builds an event from a name and string parameters, lets the consent provider add its own fields,
 * then sends the built event to the consumer.
 */
package analytics3

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

internal class EventTrackerImpl(
    private val analytics: EventConsumer,
    private val consentInfoProvider: EventParamsProvider
) : EventTracker {
    override fun trackEvent(eventName: String, params: Map<String, String>) {
        Event.EventBuilder(eventName)
            .apply {
                params.forEach { (key, value) ->
                    if (key != "name") {
                        putString(key, value)
                    }
                }
                consentInfoProvider.populateEvent(this)
            }
            .build()
            .send(analytics)
    }

}

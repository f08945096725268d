/*
 * Adds a type parameter holding the current channel label to events; type is mutable and starts as
 * MAIN.
 */
package ads.events

import analytics.providers.EventParamsProvider
import app.config3.Channel2
import com.lorrafen.analytics.event.Event

class AdTypeEventData : EventParamsProvider {

    var type: Channel2 = Channel2.MAIN
    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putString("type", type.label)
    }
}

/*
 * Contract for components that add their parameters to an event builder.
 */
package analytics.providers

import com.lorrafen.analytics.event.Event

interface EventParamsProvider {

    fun populateEvent(eventBuilder: Event.EventBuilder)

}

/*
 * Forwards each event builder to every provider in the injected set, so each one adds its own
 * parameters.
 */
package analytics.providers

import com.lorrafen.analytics.event.Event

internal class CompositeEventParamsProvider(
    private val providers: Set<@JvmSuppressWildcards EventParamsProvider>
) : EventParamsProvider {

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        providers.forEach { it.populateEvent(eventBuilder) }
    }

}

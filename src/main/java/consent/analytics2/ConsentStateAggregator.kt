/*
 * Combines the five state providers into one, so a single populateEvent call writes all of their
 * keys into the same event builder.
 */
package consent.analytics2

import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider

class ConsentStateAggregator(
    val latStateProvider: EventParamsProvider,
    private val regionStateProvider: EventParamsProvider,
    private val easyConsentStateProvider: EventParamsProvider,
    private val gdprConsentStateProvider: EventParamsProvider,
    private val ccpaConsentStateProvider: EventParamsProvider
) : EventParamsProvider {

    /**
     * setOf keeps insertion order and drops a provider instance passed twice, so that provider
     * would run only once.
     */
    private val providers = setOf(
        latStateProvider,
        regionStateProvider,
        easyConsentStateProvider,
        gdprConsentStateProvider,
        ccpaConsentStateProvider
    )

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        providers.forEach {
            it.populateEvent(eventBuilder)
        }
    }
}

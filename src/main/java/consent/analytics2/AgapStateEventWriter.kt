/*
 * Adds the AGAP consent state to analytics events as a lowercase name under the consent_agap_state
 * key, read from the repository each time an event is populated.
 */
package consent.analytics2

import consent8.ConsentState as AgapState
import consent8.AgapConsentRepository as ConsentRepository
import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider

internal class AgapStateEventWriter(private val agapManager: ConsentRepository) : EventParamsProvider {

    /**
     * Exhaustive, so a new state must get a name here.
     */
    private fun AgapState.agapStateName() = when (this) {
        AgapState.UNKNOWN -> "unknown"
        AgapState.ACCEPTED -> "accepted"
        AgapState.PARTIAL -> "partial"
        AgapState.REJECTED -> "rejected"
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putString("consent_agap_state", agapManager.getState().agapStateName())
    }
}

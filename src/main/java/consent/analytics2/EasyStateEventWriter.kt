/*
 * Adds the easy consent state to analytics events under consent_easy_state, reading it from the
 * preference on every call.
 */
package consent.analytics2

import com.lorrafen.analytics.event.Event
import app.consent5.ConsentPreference
import app.consent5.ConsentState
import analytics.providers.EventParamsProvider

class EasyStateEventWriter(private val easyManager: ConsentPreference) : EventParamsProvider {

    /**
     * Only two states exist, so the value is unknown or accepted.
     */
    private fun ConsentState.easyStateName() = when (this) {
        ConsentState.UNKNOWN -> "unknown"
        ConsentState.ACCEPTED -> "accepted"
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putString("consent_easy_state", easyManager.getState().easyStateName())
    }
}

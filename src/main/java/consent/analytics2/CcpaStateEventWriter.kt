/*
 * Adds the CCPA consent state, read fresh on every call, to analytics events as unknown, accepted
 * or rejected under consent_ccpa_state.
 */
package consent.analytics2

import app.privacy.CcpaConsent
import app.privacy.CcpaSettings
import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider

class CcpaStateEventWriter(
    private val ccpaManager: CcpaSettings
) : EventParamsProvider {

    /**
     * Has no partial case, unlike the AGAP and GDPR writers.
     */
    private fun CcpaConsent.ccpaStateName() = when (this) {
        CcpaConsent.UNKNOWN -> "unknown"
        CcpaConsent.ACCEPTED -> "accepted"
        CcpaConsent.REJECTED -> "rejected"
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putString("consent_ccpa_state", ccpaManager.getState().ccpaStateName())
    }
}

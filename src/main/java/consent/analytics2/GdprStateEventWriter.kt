/*
 * Adds the GDPR consent status to analytics events under consent_gdpr_state, mapping each of the
 * four statuses to its lowercase name, for example PARTIAL to partial.
 */
package consent.analytics2

import com.lorrafen.analytics.event.Event
import app.gdpr.ConsentStatus
import app.gdpr.GdprConsentManager
import analytics.providers.EventParamsProvider

internal class GdprStateEventWriter(private val gdprManager: GdprConsentManager) : EventParamsProvider {

    private fun ConsentStatus.gdprStateName() = when (this) {
        ConsentStatus.UNKNOWN -> "unknown"
        ConsentStatus.ACCEPTED -> "accepted"
        ConsentStatus.REJECTED -> "rejected"
        ConsentStatus.PARTIAL -> "partial"
    }

    /**
     * The status is read anew on each call, not cached.
     */
    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putString("consent_gdpr_state", gdprManager.getState().gdprStateName())
    }
}

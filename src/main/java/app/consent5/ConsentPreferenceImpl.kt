/*
 * Consent repository backed by a ConsentStore and a Clock, which treats only ACCEPTED as consent.
 */
package app.consent5

import consent.settings.BaseConsentRepository
import util.time.Clock

internal class ConsentPreferenceImpl(
    settings: ConsentStore,
    calendar: Clock
) : BaseConsentRepository<ConsentState>(
    settings = settings,
    calendar = calendar,
), ConsentPreference {
    private val enabled: Boolean = true

    /**
     * UNKNOWN, including any unrecognized stored value, reports that no consent was given.
     */
    override fun hasConsentGiven(): Boolean = getState() == ConsentState.ACCEPTED
}

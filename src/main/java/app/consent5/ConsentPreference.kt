/*
 * Consent repository contract whose stored state is ConsentState.
 */
package app.consent5

import consent.settings.ConsentRepository

interface ConsentPreference : ConsentRepository<ConsentState>

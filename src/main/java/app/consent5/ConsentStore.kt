/*
 * Consent settings contract typed to ConsentState.
 */
package app.consent5

import consent.settings.ConsentSettings

interface ConsentStore : ConsentSettings<ConsentState>

/*
 * Consent repository for CcpaConsent with a read-write privacy string.
 */
package app.privacy

import consent.settings.ConsentRepository

interface CcpaSettings : ConsentRepository<CcpaConsent> {
  var ccpaString: String
}

/*
 * Consent settings for CcpaConsent, plus preferences for whether it applies and a privacy string.
 */
package app.privacy

import com.f2prateek.rx.preferences2.Preference as Pref
import consent.settings.ConsentSettings

interface CcpaPreferenceStore : ConsentSettings<CcpaConsent> {
  val applies: Pref<Boolean>

  val iabCcpaString: Pref<String>
}

package app.privacy

import app.prefs.Pref
import consent.settings.ConsentSettings

interface CcpaPreferenceStore : ConsentSettings<CcpaConsent> {
  /**
   * Whether CCPA applies in the current region.
   */
  val applies: Pref<Boolean>

  val iabCcpaString: Pref<String>
}

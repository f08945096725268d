/*
 * Persists CcpaConsent in the consent preferences as its numeric code with UNKNOWN as the default,
 * and reads the applies flag and privacy string from the default preferences.
 */
package app.privacy

import com.f2prateek.rx.preferences2.Preference as Pref
import com.f2prateek.rx.preferences2.RxSharedPreferences as PrefsDefaults
import consent.settings.PrefsConsentSettings
import consent2.ConsentPrefs

class CcpaPreferenceStoreImpl(
  prefs: ConsentPrefs,
  defaultPrefs: PrefsDefaults
) : PrefsConsentSettings<CcpaConsent>(prefs, CcpaConsent.UNKNOWN, object : Pref.Converter<CcpaConsent> {
  override fun serialize(value: CcpaConsent): String = value.code.toString()
  /**
   * toIntOrNull gives null for non-numeric text, so "2" restores REJECTED while "x" restores
   * UNKNOWN.
   */
  override fun deserialize(serialized: String): CcpaConsent = CcpaConsent.fromCode(serialized.toIntOrNull())
}), CcpaPreferenceStore {

  override val applies: Pref<Boolean> = defaultPrefs.getBoolean("applies")
  override val iabCcpaString: Pref<String> = defaultPrefs.getString("IABUSPrivacy_String")
}

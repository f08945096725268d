/*
 * Backs agap consent settings with rx preferences, storing the state as its numeric code. The
 * consent string lives in the default preferences under the IABTCF_AddtlConsent key. The map,
 * version and specification live in the consent preferences.
 */
package consent8

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import consent.settings.PrefsConsentSettings
import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference as Pref
import com.f2prateek.rx.preferences2.RxSharedPreferences as PrefsDefaults

internal class PrefsAgapConsentSettings(
    prefs: ConsentPrefs,
    defaultPrefs: PrefsDefaults,
    private val gson: Gson
) : PrefsConsentSettings<ConsentState>(
    prefs,
    ConsentState.UNKNOWN,
    object : Pref.Converter<ConsentState> {
        override fun deserialize(serialized: String): ConsentState {
            // Non-numeric or unknown stored text reads back as UNKNOWN.
            return ConsentState.fromCode(serialized.toIntOrNull())
        }

        override fun serialize(value: ConsentState): String {
            // ACCEPTED is stored as "1".
            return value.code.toString()
        }

    }
), AgapConsentSettings {

    private val consentStringPref = defaultPrefs.getString("IABTCF_AddtlConsent")

    private val partnerListVersionPref = prefs.getInteger("agapPartnerListVersion")

    private val consentStringSpecificationPref =
        prefs.getInteger("agapConsentStringSpecification")

    override val partnerConsentMap: Pref<Map<Int, Boolean>>
        get() {
            // Builds a new Gson-backed preference on each access; the TypeToken keeps the Map<Int,
            // Boolean> element types for Gson.
            return createGsonPreference(
                "agapPartnerConsent",
                gson,
                object : TypeToken<Map<Int, Boolean>>() {}
            )
        }

    override val version: Pref<Int>
        get() {
            return partnerListVersionPref
        }

    override val consentStringSpecification: Pref<Int>
        get() {
            return consentStringSpecificationPref
        }

    override val agapConsentString: Pref<String>
        get() {
            return consentStringPref
        }
}

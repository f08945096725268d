/*
 * Backs the ePrivacy consent settings with the shared consent preferences. The state is stored as
 * its integer code in string form, and the two partner maps as Gson-serialized preferences. The
 * analytics list version is kept as an integer preference. The map preferences are rebuilt on each
 * property access by key, so repeated reads refer to the same stored data.
 */
package consent.analytics

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import consent.settings.PrefsConsentSettings
import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference as Pref

internal class EPrivacyConsentSettingsImpl(
    prefs: ConsentPrefs,
    private val gson: Gson
) : PrefsConsentSettings<EPrivacyConsentState>(
    prefs = prefs,
    defaultConsentState = EPrivacyConsentState.UNKNOWN,
    consentStateConverter = object : Pref.Converter<EPrivacyConsentState> {
        override fun deserialize(serialized: String): EPrivacyConsentState {
            // "3" maps to PARTIAL. A non-numeric string becomes null and an unknown code fails to
            // match, and both resolve to UNKNOWN.
            return EPrivacyConsentState.fromCode(serialized.toIntOrNull())
        }

        override fun serialize(value: EPrivacyConsentState): String {
            return value.code.toString()
        }
    }
), EPrivacyConsentSettings {

    // The anonymous TypeToken subclass keeps the generic Map type so Gson can deserialize
    // AnalyticsData keys and Boolean values.
    override val analyticsPartnerLegIntConsent: Pref<Map<AnalyticsData, Boolean>>

        get() = createGsonPreference(
            prefName = "analyticsPartnerLegIntConsent",
            gson = gson,
            typeToken = object : TypeToken<Map<AnalyticsData, Boolean>>() {}
        )

    override val analyticsPartnerConsent: Pref<Map<AnalyticsData, Boolean>>

        get() = createGsonPreference(
            prefName = "analyticsPartnerConsent",
            gson = gson,
            typeToken = object : TypeToken<Map<AnalyticsData, Boolean>>() {}
        )

    override val analyticsListVersion: Pref<Int>
        get() = prefs.getInteger("analyticsListVersion")

}

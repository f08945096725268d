/*
 * Preference-backed consent settings that store ConsentState as its integer code in string form
 * and default to UNKNOWN.
 */
package app.consent5

import consent2.ConsentPrefs
import consent.settings.PrefsConsentSettings
import com.f2prateek.rx.preferences2.Preference

class PrefsConsentStore(
    prefs: ConsentPrefs
) : PrefsConsentSettings<ConsentState>(
    prefs = prefs,
    defaultConsentState = ConsentState.UNKNOWN,
    consentStateConverter = object : Preference.Converter<ConsentState> {
        override fun deserialize(serialized: String): ConsentState {
            // Non-numeric text becomes null, which maps to UNKNOWN, while "1" maps to ACCEPTED.
            return serialized
                .toIntOrNull()
                .let(ConsentState.Companion::fromValue)
        }

        override fun serialize(value: ConsentState): String {
            // Writes the integer code, so ACCEPTED is stored as "1" and UNKNOWN as "-1".
            return value.value.toString()
        }
    }
), ConsentStore

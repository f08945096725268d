package consent8

import consent.settings.ConsentSettings
import com.f2prateek.rx.preferences2.Preference as Pref

/**
 * Consent settings plus the four prefs that must all be set before saved partner consent is read.
 */
internal interface AgapConsentSettings : ConsentSettings<ConsentState> {

    /**
     * Pref used to store an agap partners consent map
     */
    val partnerConsentMap: Pref<Map<Int, Boolean>>

    /**
     * Current partner list version
     */
    val version: Pref<Int>

    /**
     * Consent string specification
     */
    val consentStringSpecification: Pref<Int>

    /**
     * Consent string
     */
    val agapConsentString: Pref<String>
}

package consent.vendorlist

import com.f2prateek.rx.preferences2.Preference as Pref

/**
 * Each setting is exposed as its own Pref rather than a plain value.
 */
interface ConsentConfig {

    /**
     * The TCF policy version.
     */
    val tcfPolicyVersion: Pref<Int>

    /**
     * The identifier of the CMP (Consent Management Platform).
     */
    val cmpId: Pref<Int>

    /**
     * The language of the consent interface.
     */
    val consentLanguage: Pref<String>

    /**
     * The version of the CMP.
     */
    val cmpVersion: Pref<Int>

    /**
     * The country code of the publisher.
     */
    val publisherCountryCode: Pref<String>
}

/*
 * Backs GdprSettings, ConsentConfig and AdsSettings with Rx preferences. The consent state goes
 * through a converter that stores its integer code as a string. The standard IAB TCF keys live in
 * the default shared preferences; all other values live in ConsentPrefs. Apart from the three
 * IABTCF_ values, created once at construction, each property is a getter that builds a new
 * Preference on each access over the same key.
 */
package app.gdpr

import app.consent.util.BitSetSerializer
import app.consent.util.EasyBitSetImpl
import app.consent.util.ReadOnlyBitSet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import consent.settings.PrefsConsentSettings
import consent.vendorlist.ConsentConfig
import consent2.ConsentPrefs
import partners.AdsSettings
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class PrefsGdprSettings constructor(
    prefs: ConsentPrefs,
    defaultPrefs: RxSharedPreferences,
    private val gson: Gson
) : GdprSettings, PrefsConsentSettings<ConsentStatus>(
    prefs,
    ConsentStatus.UNKNOWN,
    object : Preference.Converter<ConsentStatus> {
        /**
         * Text that is not a number parses to null, which fromInt maps to UNKNOWN; for example
         * "abc" gives UNKNOWN and "2" gives REJECTED.
         */
        override fun deserialize(serialized: String): ConsentStatus {
            return ConsentStatus.fromInt(serialized.toIntOrNull())
        }

        override fun serialize(value: ConsentStatus): String {
            return value.value.toString()
        }
    }
), ConsentConfig, AdsSettings {

    // Stored as an integer so that 1 means GDPR applies and 0 means it does not, as the presenter
    // writes it.
    override val gdprApplies: Preference<Int> = defaultPrefs.getInteger("IABTCF_gdprApplies")

    override val iabTcfString: Preference<String> = defaultPrefs.getString("IABTCF_TCString")

    override val policyVersion: Preference<Int> = defaultPrefs.getInteger("IABTCF_PolicyVersion")

    override val legIntVendors: Preference<ReadOnlyBitSet>
        get() = prefs.getObject("legIntVendors", EasyBitSetImpl(), BitSetSerializer())

    // The -1 default is the value the presenter's stateFlow filters out while it waits for a real
    // version.
    override val tcfPolicyVersion: Preference<Int>
        get() = prefs.getIntegerWithDefault("vendorListVersion", -1)

    override val cmpId: Preference<Int>
        get() = prefs.getInteger("vendorsCount")

    override val consentLanguage: Preference<String>
        get() = prefs.getString("vendorListLanguage")

    override val adsPartnerListVersion: Preference<Int>
        get() = prefs.getInteger("adsPartnerListVersion")

    override val vendors: Preference<ReadOnlyBitSet>
        get() = prefs.getObject("vendors", EasyBitSetImpl(), BitSetSerializer())

    // Serialized as JSON with Gson; the TypeToken subclass keeps the full Map<String, Boolean>
    // type so the map can be rebuilt on read.
    override val iabPartnerConsent: Preference<Map<String, Boolean>>
        get() = createGsonPreference("iabPartnerConsent", gson, IabPartnerConsentType())

    // Defaults to 2 when nothing has been stored.
    override val cmpVersion: Preference<Int>
        get() = prefs.getIntegerWithDefault("vendorListSpecification", 2)

    override val publisherCountryCode: Preference<String>
        get() = prefs.getString("vendorListRequestedLanguage")

    override val boolPartnerConsent: Preference<Map<String, Boolean>>
        get() = createGsonPreference("boolPartnerConsent", gson, BoolPartnerConsentType())

    // The default of 2 is what vendorListStateInfo uses when no specification was saved, since it
    // reads this value without checking isSet.
    override val vendorListStateInfoSpecification: Preference<Int>
        get() = prefs.getIntegerWithDefault("vendorListStateInfoSpecification", 2)

    override val purposes: Preference<ReadOnlyBitSet>
        get() = prefs.getObject("purposes", EasyBitSetImpl(), BitSetSerializer())

    // -1 means no vendor list state has been saved; the presenter then treats stored vendor list
    // state as absent and stateFlow emits at once.
    override val vendorListStateInfoVersion: Preference<Int>
        get() = prefs.getIntegerWithDefault("vendorListStateInfoVersion", -1)

    override val legIntPurposes: Preference<ReadOnlyBitSet>
        get() = prefs.getObject("legIntPurposes", EasyBitSetImpl(), BitSetSerializer())

    // Each map preference gets its own TypeToken subclass, so both carry the generic map type to
    // Gson.
    private class IabPartnerConsentType : TypeToken<Map<String, Boolean>>()
    private class BoolPartnerConsentType : TypeToken<Map<String, Boolean>>()
}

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
import yn.f_2
import yn.h_2

/**
 * Keys with the IABTCF_ prefix go through defaultPrefs. Every other key goes through prefs.
 */
class PrefsGdprSettings constructor(
    prefs: ConsentPrefs,
    defaultPrefs: h_2,
    private val gson: Gson
) : GdprSettings, PrefsConsentSettings<ConsentStatus>(
    prefs,
    ConsentStatus.UNKNOWN,
    object : f_2.a_2<ConsentStatus> {
        override fun a(serialized: String): ConsentStatus {
            // Text that is not a number, or a number with no matching status, becomes UNKNOWN. For
            // example "abc" or "7".
            return ConsentStatus.fromInt(serialized.toIntOrNull())
        }

        override fun serialize(value: ConsentStatus): String {
            // Stored as the numeric value, so REJECTED becomes "2".
            return value.value.toString()
        }
    }
), ConsentConfig, AdsSettings {

    override val gdprApplies: f_2<Int> = defaultPrefs.d("IABTCF_gdprApplies")

    override val iabTcfString: f_2<String> = defaultPrefs.i("IABTCF_TCString")

    override val policyVersion: f_2<Int> = defaultPrefs.d("IABTCF_PolicyVersion")

    // These getters build a new preference object on each access.
    override val legIntVendors: f_2<ReadOnlyBitSet>
        get() = prefs.getObject("legIntVendors", EasyBitSetImpl(), BitSetSerializer())

    // The -1 default separates "never stored" from a real version.
    override val tcfPolicyVersion: f_2<Int>
        get() = prefs.getIntegerWithDefault("vendorListVersion", -1)

    override val cmpId: f_2<Int>
        get() = prefs.getInteger("vendorsCount")

    override val consentLanguage: f_2<String>
        get() = prefs.getString("vendorListLanguage")

    override val adsPartnerListVersion: f_2<Int>
        get() = prefs.getInteger("adsPartnerListVersion")

    override val vendors: f_2<ReadOnlyBitSet>
        get() = prefs.getObject("vendors", EasyBitSetImpl(), BitSetSerializer())

    override val iabPartnerConsent: f_2<Map<String, Boolean>>
        get() = createGsonPreference("iabPartnerConsent", gson, IabPartnerConsentType())

    // Both specification defaults are 2, the same value the presenter writes as the policy
    // version.
    override val cmpVersion: f_2<Int>
        get() = prefs.getIntegerWithDefault("vendorListSpecification", 2)

    override val publisherCountryCode: f_2<String>
        get() = prefs.getString("vendorListRequestedLanguage")

    override val boolPartnerConsent: f_2<Map<String, Boolean>>
        get() = createGsonPreference("boolPartnerConsent", gson, BoolPartnerConsentType())

    override val vendorListStateInfoSpecification: f_2<Int>
        get() = prefs.getIntegerWithDefault("vendorListStateInfoSpecification", 2)

    override val purposes: f_2<ReadOnlyBitSet>
        get() = prefs.getObject("purposes", EasyBitSetImpl(), BitSetSerializer())

    override val vendorListStateInfoVersion: f_2<Int>
        get() = prefs.getIntegerWithDefault("vendorListStateInfoVersion", -1)

    override val legIntPurposes: f_2<ReadOnlyBitSet>
        get() = prefs.getObject("legIntPurposes", EasyBitSetImpl(), BitSetSerializer())

    // Each subclass keeps the generic Map<String, Boolean> type for Gson, which type erasure would
    // otherwise drop.
    private class IabPartnerConsentType : TypeToken<Map<String, Boolean>>()
    private class BoolPartnerConsentType : TypeToken<Map<String, Boolean>>()
}

/*
 * Backs each privacy setting with a reactive preference from the consent store, under a fixed key
 * with its own default. Enum settings are stored as their numeric code in string form and read
 * back through that enum's lookup, so an unparsable string reaches the lookup as null and gets its
 * fallback.
 */
package app.sync

import consent2.ConsentPrefs
import com.f2prateek.rx.preferences2.Preference as Pref

class PrefsPrivacyPreferences(private val prefs: ConsentPrefs) : PrivacyPreferences {
    override fun getRegion(): Pref<RegionCode> =
        prefs.getObject("region", RegionCode.UNKNOWN, object : Pref.Converter<RegionCode> {
            override fun deserialize(serialized: String) =
                RegionCode.fromCode(serialized.toIntOrNull())

            override fun serialize(value: RegionCode) = value.code.toString()
        })

    override fun getRegionSourcePreference(): Pref<SyncMode> =
        prefs.getObject("region_source", SyncMode.MANUAL, object : Pref.Converter<SyncMode> {
            override fun deserialize(serialized: String) =
                SyncMode.fromValue(serialized.toIntOrNull())

            override fun serialize(value: SyncMode) = value.value.toString()
        })

    /**
     * Stays at specification 2 until a successful applies refresh writes 3.
     */
    override fun getGdprVendorListSpecificationPreference(): Pref<Int> =
        prefs.getIntegerWithDefault("serverGdprVendorListSpecification", 2)

    override fun getGdprVendorListVersionPreference(): Pref<Int> =
        prefs.getIntegerWithDefault("serverGdprVendorListVersion", -1)

    override fun getEasyPrivacyVersionPreference(): Pref<Int> =
        prefs.getIntegerWithDefault("easyPrivacyVersion", -1)

    /**
     * A missing key gives the UNDEFINED default, but a stored unknown code such as "9" reads back
     * as NOTIFICATION through fromCode.
     */
    override fun getEasyPrivacyStylePreference(): Pref<EasyPrivacyStyle> =
        prefs.getObject(
            "easyPrivacyStyle",
            EasyPrivacyStyle.UNDEFINED,
            object : Pref.Converter<EasyPrivacyStyle> {
                override fun deserialize(serialized: String) =
                    EasyPrivacyStyle.fromCode(serialized.toIntOrNull())

                override fun serialize(value: EasyPrivacyStyle) = value.code.toString()
            }
        )
}

/*
 * Enumerates known ad networks, each with a string identifier, earlier identifiers, a version
 * string, an optional IAB vendor ID with a derived isIabPartner flag, optional title and
 * description string resources, a privacy policy link and a consentable flag. Variant entries with
 * suffixes such as _DALVAVEL, _NATIVE and _CUSTOM copy fields from a base entry, and trim maps
 * most of them back to that base by cutting the identifier at an underscore. fromValue parses an
 * identifier without regard to case and falls back to UNKNOWN, while toString returns the
 * identifier, so a printed entry parses back to itself.
 */
package com.lorrafen.ads

import com.lorrafen.ads.R.string as ConsentStrings
import androidx.annotation.Keep
import androidx.annotation.StringRes

/**
 * All known ad networks.
 *
 * @param value ad network value.
 * @param oldValues old ad network values.
 * @param version ad network version.
 * @param iabVendorId IAB vendor ID.
 */
@Keep
enum class AdNetwork(
    val value: String,
    val oldValues: Set<String> = setOf(),
    val version: String,
    val iabVendorId: Int? = null,
    val isIabPartner: Boolean = iabVendorId != null,
    @StringRes val titleResId: Int? = null,
    @StringRes val descriptionResId: Int? = null,
    val privacyPolicyUrl: String,
    val isConsentable: Boolean
) {

    /**
     * No entry passes isIabPartner, so it is true exactly for entries that have an iabVendorId,
     * such as this one. AMAZON has no title or description resources, yet it is consentable.
     */
    AMAZON(
        value = "amazonhb",
        version = "9.8.4",
        iabVendorId = 793,
        privacyPolicyUrl = "https://aws.amazon.com/privacy/",
        isConsentable = true
    ),
    /**
     * Variants read their base's fields while being constructed, which works because entries are
     * built in declaration order, so a base must stay above its variants. This value uses a hyphen
     * rather than an underscore, so AMAZON_STATIC.trim() returns itself.
     */
    AMAZON_STATIC(
        value = "amazonhb-static",
        version = AMAZON.version,
        iabVendorId = AMAZON.iabVendorId,
        privacyPolicyUrl = AMAZON.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * APPLOVIN has resources but no iabVendorId, and its two variants copy neither, so all three
     * have isIabPartner false. "applovinmax" contains no underscore, so APPLOVIN_MAX trims to
     * itself.
     */
    APPLOVIN(
        value = "applovin",
        version = "11.11.3",
        titleResId = ConsentStrings.applovin_title,
        descriptionResId = ConsentStrings.applovin_description,
        privacyPolicyUrl = "https://www.applovin.com/privacy",
        isConsentable = true
    ),
    APPLOVIN_MAX(
        value = "applovinmax",
        version = APPLOVIN.version,
        privacyPolicyUrl = APPLOVIN.privacyPolicyUrl,
        isConsentable = false
    ),
    /**
     * The upper-case value still parses back to this entry, because toString returns it unchanged
     * and fromValue ignores case.
     */
    APPLOVIN_EXCHANGE(
        value = "APPLOVIN_EXCHANGE",
        version = APPLOVIN.version,
        privacyPolicyUrl = APPLOVIN.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * The constant name and the value differ here: output shows "meta", and fromValue("FACEBOOK")
     * returns UNKNOWN because only value is compared.
     */
    FACEBOOK(
        value = "meta",
        version = "6.16.0",
        titleResId = ConsentStrings.facebook_title,
        descriptionResId = ConsentStrings.facebook_description,
        privacyPolicyUrl = "https://www.facebook.com/about/privacy/",
        isConsentable = true
    ),

    /**
     * ADMOB sets no iabVendorId, so the three ADMOB variants below copy null and all four have
     * isIabPartner false.
     */
    ADMOB(
        value = "admob",
        version = "22.3.0",
        titleResId = ConsentStrings.admob_title,
        descriptionResId = ConsentStrings.admob_description,
        privacyPolicyUrl = "https://www.google.com/policies/privacy/",
        isConsentable = true
    ),

    ADMOB_DALVAVEL(
        value = "admob_dalvavel",
        version = ADMOB.version,
        iabVendorId = ADMOB.iabVendorId,
        privacyPolicyUrl = ADMOB.privacyPolicyUrl,
        isConsentable = false
    ),

    ADMOB_NATIVE(
        value = "admob_native",
        version = ADMOB.version,
        iabVendorId = ADMOB.iabVendorId,
        privacyPolicyUrl = ADMOB.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * trim stops at the shortest prefix that names an entry, so no entry trims to ADMOB_NATIVE,
     * this one included.
     */
    ADMOB_NATIVE_DALVAVEL(
        value = "admob_native_dalvavel",
        version = ADMOB.version,
        iabVendorId = ADMOB.iabVendorId,
        privacyPolicyUrl = ADMOB.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * trim returns this entry itself, because its only prefix, "google", resolves to UNKNOWN and
     * is skipped.
     */
    GOOGLE_AD_MANAGER(
        value = "google_admanager",
        version = "22.3.0",
        titleResId = ConsentStrings.google_ad_manager_title,
        descriptionResId = ConsentStrings.google_ad_manager_description,
        privacyPolicyUrl = "https://policies.google.com/privacy",
        isConsentable = true
    ),

    /**
     * Unlike the other variants, this one copies its base's title and description. It also writes
     * its version as a literal, so changing GOOGLE_AD_MANAGER.version leaves this entry unchanged.
     */
    GOOGLE_AD_MANAGER_DALVAVEL(
        value = "google_admanager_dalvavel",
        version = "22.3.0",
        titleResId = GOOGLE_AD_MANAGER.titleResId,
        descriptionResId = GOOGLE_AD_MANAGER.descriptionResId,
        privacyPolicyUrl = GOOGLE_AD_MANAGER.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * fromValue compares only value and never oldValues, so fromValue("inneractive") returns
     * UNKNOWN.
     */
    INNERACTIVE(
        value = "dt_exchange",
        oldValues = setOf("inneractive"),
        version = "8.2.4",
        iabVendorId = 262,
        privacyPolicyUrl = "https://www.fyber.com/services-privacy-statement/",
        isConsentable = true
    ),

    /**
     * trim first tries "dt", which resolves to UNKNOWN, and then "dt_exchange", which gives
     * INNERACTIVE.
     */
    INNERACTIVE_DALVAVEL(
        value = "dt_exchange_dalvavel",
        oldValues = setOf("inneractive_dalvavel"),
        version = INNERACTIVE.version,
        iabVendorId = INNERACTIVE.iabVendorId,
        privacyPolicyUrl = INNERACTIVE.privacyPolicyUrl,
        isConsentable = false
    ),

    IRONSOURCE(
        value = "ironsource",
        version = "7.5.0",
        titleResId = ConsentStrings.ironsource_title,
        descriptionResId = ConsentStrings.ironsource_description,
        privacyPolicyUrl = "https://developers.ironsrc.com/ironsource-mobile/air/ironsource-mobile-privacy-policy/",
        isConsentable = true
    ),

    /**
     * IRONSOURCE has no iabVendorId, so the copied ID is null and this variant is not an IAB
     * partner.
     */
    IRONSOURCE_DALVAVEL(
        value = "ironsource_dalvavel",
        version = IRONSOURCE.version,
        iabVendorId = IRONSOURCE.iabVendorId,
        privacyPolicyUrl = IRONSOURCE.privacyPolicyUrl,
        isConsentable = false
    ),

    SMAATO(
        value = "smaato",
        version = "22.4.0",
        iabVendorId = 82,
        privacyPolicyUrl = "https://www.smaato.com/privacy/",
        isConsentable = true
    ),

    SMAATO_DALVAVEL(
        value = "smaato_dalvavel",
        version = SMAATO.version,
        iabVendorId = SMAATO.iabVendorId,
        privacyPolicyUrl = SMAATO.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * Unlike SMAATO_DALVAVEL, this entry sets no iabVendorId, so it is not an IAB partner even
     * though trim maps it to SMAATO, which is one.
     */
    SMAATO_CUSTOM(
        value = "smaato_custom",
        version = "22.4.0",
        privacyPolicyUrl = SMAATO.privacyPolicyUrl,
        isConsentable = false
    ),

    UNITY(
        value = "unityads",
        version = "4.8.0",
        titleResId = ConsentStrings.unity_title,
        descriptionResId = ConsentStrings.unity_description,
        privacyPolicyUrl = "https://unity3d.com/legal/privacy-policy",
        isConsentable = true
    ),

    /**
     * This copies UNITY's null iabVendorId but not its title and description resources.
     */
    UNITY_DALVAVEL(
        value = "unityads_dalvavel",
        version = UNITY.version,
        iabVendorId = UNITY.iabVendorId,
        privacyPolicyUrl = UNITY.privacyPolicyUrl,
        isConsentable = false
    ),

    PUBNATIVE(
        value = "verve",
        oldValues = setOf("pubnative"),
        version = "2.19.0",
        iabVendorId = 512,
        privacyPolicyUrl = "https://pubnative.net/privacy-policy/",
        isConsentable = true
    ),

    PUBNATIVE_DALVAVEL(
        value = "verve_dalvavel",
        oldValues = setOf("pubnative_dalvavel"),
        version = PUBNATIVE.version,
        iabVendorId = PUBNATIVE.iabVendorId,
        privacyPolicyUrl = PUBNATIVE.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * This sets no iabVendorId, unlike PUBNATIVE and PUBNATIVE_DALVAVEL, so isIabPartner is false.
     * trim still reaches PUBNATIVE through the prefix "verve".
     */
    PUBNATIVE_CUSTOM(
        value = "verve_custom",
        oldValues = setOf("pubnative_custom"),
        version = PUBNATIVE.version,
        privacyPolicyUrl = PUBNATIVE.privacyPolicyUrl,
        isConsentable = false
    ),

    BIDMACHINE(
        value = "bidmachine",
        version = "2.3.3",
        iabVendorId = 736,
        privacyPolicyUrl = "https://bidmachine.io/privacy-policy/",
        isConsentable = true
    ),

    BIDMACHINE_DALVAVEL(
        value = "bidmachine_dalvavel",
        version = BIDMACHINE.version,
        iabVendorId = BIDMACHINE.iabVendorId,
        privacyPolicyUrl = BIDMACHINE.privacyPolicyUrl,
        isConsentable = false
    ),

    INMOBI(
        value = "inmobi",
        version = "10.1.4",
        iabVendorId = 333,
        privacyPolicyUrl = "https://www.inmobi.com/privacy-policy/",
        isConsentable = true
    ),

    INMOBI_DALVAVEL(
        value = "inmobi_dalvavel",
        version = INMOBI.version,
        iabVendorId = INMOBI.iabVendorId,
        privacyPolicyUrl = INMOBI.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * Like every _CUSTOM entry except OGURY_CUSTOM, this one does not pass its base's iabVendorId.
     */
    INMOBI_CUSTOM(
        value = "inmobi_custom",
        version = INMOBI.version,
        privacyPolicyUrl = INMOBI.privacyPolicyUrl,
        isConsentable = false
    ),

    VUNGLE(
        value = "liftoff",
        oldValues = setOf("vungle"),
        version = "6.12.1",
        titleResId = ConsentStrings.vungle_title,
        descriptionResId = ConsentStrings.vungle_description,
        privacyPolicyUrl = "https://vungle.com/privacy/",
        isConsentable = true
    ),

    VUNGLE_CUSTOM(
        value = "liftoff_custom",
        oldValues = setOf("vungle_custom"),
        version = VUNGLE.version,
        privacyPolicyUrl = VUNGLE.privacyPolicyUrl,
        isConsentable = false
    ),

    OGURY(
        value = "ogury",
        version = "5.6.0",
        iabVendorId = 31,
        privacyPolicyUrl = "https://ogury.com/privacy-policy/",
        isConsentable = true
    ),

    /**
     * This is the only _CUSTOM entry that copies a vendor ID, so its isIabPartner is true.
     */
    OGURY_CUSTOM(
        value = "ogury_custom",
        version = OGURY.version,
        iabVendorId = OGURY.iabVendorId,
        privacyPolicyUrl = OGURY.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * TIKTOK has title and description resources, yet isConsentable is false, so neither of these
     * follows from the other.
     */
    TIKTOK(
        value = "pangle",
        oldValues = setOf("tiktok"),
        version = "5.3.0.4",
        titleResId = ConsentStrings.tiktok_title,
        descriptionResId = ConsentStrings.tiktok_description,
        privacyPolicyUrl = "https://www.pangleglobal.com/privacy",
        isConsentable = false
    ),

    TIKTOK_CUSTOM(
        value = "pangle_custom",
        oldValues = setOf("tiktok_custom"),
        version = TIKTOK.version,
        privacyPolicyUrl = TIKTOK.privacyPolicyUrl,
        isConsentable = false
    ),

    /**
     * The value contains no underscore, so MINTEGRAL trims to itself, and no variant copies from
     * it.
     */
    MINTEGRAL(
        value = "mintegral",
        version = "16.5.11",
        titleResId = ConsentStrings.mintegral_title,
        descriptionResId = ConsentStrings.mintegral_description,
        privacyPolicyUrl = "https://www.mintegral.com/en/privacy/",
        isConsentable = true
    ),

    RENLARIX(
        value = "renlarix",
        version = "1.6.2",
        iabVendorId = 909,
        privacyPolicyUrl = "https://renlarix.com/privacy-policy",
        isConsentable = true
    ),

    /**
     * LANVITEC and DEBUG repeat the same version and policy link as separate literals, so editing
     * one leaves the other unchanged.
     */
    LANVITEC(
        value = "lanvitec",
        version = "4.17.0",
        privacyPolicyUrl = "https://studio.example/privacy",
        isConsentable = false
    ),

    /**
     * Here and in UNKNOWN, the identifier is passed by position as the first argument, and every
     * omitted parameter keeps its default.
     */
    DEBUG(
        "debug",
        version = "4.17.0",
        privacyPolicyUrl = "https://studio.example/privacy",
        isConsentable = false
    ),

    /**
     * fromValue returns UNKNOWN both for unmatched text and for "unknown" itself, so a caller
     * cannot tell the two apart. trim skips any prefix that resolves to this entry.
     */
    UNKNOWN(
        "unknown",
        version = "unknown",
        privacyPolicyUrl = "https://studio.example/privacy#appendix_a",
        isConsentable = false
    );

    /**
     * String interpolation yields the identifier, so ADMOB_DALVAVEL prints as "admob_dalvavel", not
     * as the constant name.
     */
    override fun toString(): String = value

    /**
     * @return [AdNetwork] without subtype or itself (if it has none).
     */
    fun trim(): AdNetwork {
        // The subtype is everything from the first underscore whose prefix names an entry. For
        // example, "admob_native_dalvavel" gives "admob", which maps to ADMOB. "APPLOVIN_EXCHANGE"
        // gives "APPLOVIN", which matches "applovin" ignoring case. "google_admanager_dalvavel"
        // gives "google_admanager". A value with no such prefix is returned as itself.
        return value.indices.filter { value[it] == DELIMITER }
            .map { fromValue(value.substring(0, it)) }
            .firstOrNull { it != UNKNOWN } ?: this
    }

    companion object {

        /**
         * This delimiter also appears inside base values, and trim cuts at the first occurrence
         * whose prefix names an entry.
         */
        private const val DELIMITER = '_'

        @Keep
        const val VERSION: Int = 13

        /**
         * Scans the entries in declaration order and returns the first whose value equals the
         * input ignoring case, or UNKNOWN if none does. values() builds a new array on each call,
         * and trim calls this once per underscore in the identifier.
         */
        fun fromValue(value: String): AdNetwork = values().firstOrNull {
            it.value.equals(value, true)
        } ?: UNKNOWN

    }

}

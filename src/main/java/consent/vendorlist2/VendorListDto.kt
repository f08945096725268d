/*
 * Maps the JSON of a Global Vendor List onto Gson-annotated Kotlin data classes, one nested class
 * per kind of object in the document. Gson reads the JSON keys named in @SerializedName into the
 * matching properties, so a property can be renamed freely but its annotation string must keep
 * matching the JSON key. Every property is nullable and defaults to null, which gives each class a
 * no-argument constructor, so a key missing from the JSON leaves its property null rather than
 * failing the parse.
 */
package consent.vendorlist2

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The top-level maps are keyed by strings because JSON object keys are strings, while the id lists
 * in StackDto and VendorDto hold Ints. Looking an id such as 3 up in one of these maps therefore
 * means converting it to the string key first. lastUpdatedDate is parsed by whatever date handling
 * the Gson instance is configured with, and a timestamp that handling cannot read makes the parse
 * fail.
 */
data class VendorListDto(
    // GVL spec version
    @SerializedName("gvlSpecificationVersion")
    val vendorListSpecificationVersion: Int? = null,

    // Vendor list version
    @SerializedName("vendorListVersion")
    val vendorListVersion: Int? = null,

    // TCF policy version
    @SerializedName("tcfPolicyVersion")
    val tcfPolicyVersion: Int? = null,

    // Date the vendor list was last updated
    @SerializedName("lastUpdated")
    val lastUpdatedDate: Date? = null,

    // A map of each purpose to its information
    @SerializedName("purposes")
    val purposes: Map<String, PurposeDto>? = null,

    // A map of each special purpose to its information
    @SerializedName("specialPurposes")
    val specialPurposes: Map<String, PurposeDto>? = null,

    // A map of each feature to its information
    @SerializedName("features")
    val features: Map<String, PurposeDto>? = null,

    // A map of each special feature to its information
    @SerializedName("specialFeatures")
    val specialFeatures: Map<String, PurposeDto>? = null,

    // A map of each stack
    @SerializedName("stacks")
    val stacks: Map<String, StackDto>? = null,

    // A map of each data category
    @SerializedName("dataCategories")
    val dataCategories: Map<String, DataCategoryDto>? = null,

    // A map of each vendor listed in the GVL along with its information
    @SerializedName("vendors")
    val vendors: Map<String, VendorDto>? = null,
) {
    /**
     * Serves as the element type for purposes, special purposes, features and special features
     * alike. Keys that a given kind of entry does not carry, such as consentable, simply stay
     * null.
     */
    data class PurposeDto(
        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("illustrations")
        val illustrations: List<String>? = null,

        @SerializedName("consentable")
        val isConsentable: Boolean? = null,

        @SerializedName("rightToObject")
        val hasRightToObject: Boolean? = null,
    )

    /**
     * The purpose and special-feature id lists are not resolved against the top-level maps here.
     * Any lookup has to convert each Int id to a string key as described above.
     */
    data class StackDto(
        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("description")
        val description: String? = null,

        // purposes included in stack
        @SerializedName("purposes")
        val purposeIds: List<Int>? = null,

        // special features in stack
        @SerializedName("specialFeatures")
        val specialFeatureIds: List<Int>? = null,
    )

    /**
     * Holds only an id and a name, and any other keys in a category object are ignored by Gson.
     */
    data class DataCategoryDto(
        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("name")
        val name: String? = null,
    )

    /**
     * The plain purposes, legIntPurposes and flexiblePurposes lists are kept separate and are
     * never merged here. deletedDate stays a raw string, unlike lastUpdatedDate, so no date
     * parsing happens for it. cookieMaxAgeSeconds is a Long, so second counts beyond the Int range
     * still fit.
     */
    data class VendorDto(
        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("purposes")
        val purposeIds: List<Int>? = null,

        @SerializedName("legIntPurposes")
        val legIntPurposes: List<Int>? = null,

        @SerializedName("flexiblePurposes")
        val flexiblePurposeIds: List<Int>? = null,

        @SerializedName("specialPurposes")
        val specialPurposeIds: List<Int>? = null,

        @SerializedName("features")
        val featureIds: List<Int>? = null,

        @SerializedName("specialFeatures")
        val specialFeatureIds: List<Int>? = null,

        @SerializedName("dataRetention")
        val dataRetention: DataRetentionDto? = null,

        @SerializedName("dataDeclaration")
        val dataDeclaration: List<Int>? = null,

        @SerializedName("deletedDate")
        val deletedDate: String? = null,

        @SerializedName("overflow")
        val overflow: OverflowDto? = null,

        @SerializedName("urls")
        val urls: List<PrivacyUrlDto>? = null,

        // Device storage disclosure fields
        @SerializedName("usesCookies")
        val usesCookies: Boolean? = null,

        @SerializedName("cookieMaxAgeSeconds")
        val cookieMaxAgeSeconds: Long? = null,

        @SerializedName("cookieRefresh")
        val cookieRefresh: Boolean? = null,

        @SerializedName("usesNonCookieAccess")
        val usesNonCookieAccess: Boolean? = null,

        @SerializedName("deviceStorageDisclosureUrl")
        val deviceStorageDisclosureUrl: String? = null,
    ) {
        // Unlike the vendor's id lists, the purposes and specialPurposes maps here use string keys
        // and Int values, while stdRetention is a Long.
        data class DataRetentionDto(
            @SerializedName("stdRetention")
            val stdRetention: Long? = null,

            @SerializedName("purposes")
            val purposes: Map<String, Int>? = null,

            @SerializedName("specialPurposes")
            val specialPurposes: Map<String, Int>? = null,
        )

        // Wraps the single httpGetLimit value, which stays null when the vendor object has no
        // overflow entry.
        data class OverflowDto(
            @SerializedName("httpGetLimit")
            val httpGetLimit: Int? = null,
        )

        // Each entry is one element of the vendor's urls array, holding a language id and two URL
        // strings. None of these strings is validated here.
        data class PrivacyUrlDto(
            @SerializedName("langId")
            val langId: String? = null,

            @SerializedName("privacy")
            val privacy: String? = null,

            @SerializedName("legIntClaim")
            val legIntClaim: String? = null,
        )
    }
}

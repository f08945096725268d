/*
 * Gson model of a sync response that holds optional ad consent strings; every field is nullable
 * and defaults to null.
 */
package sync.consent

import com.google.gson.annotations.SerializedName

data class SyncResponseDto(
    @SerializedName("consent_ads")
    val consentAdsData: ConsentAdsDto? = null
) {
    data class ConsentAdsDto(
        @SerializedName("tcf_string")
        var tcfString: String? = null,
        @SerializedName("ccpa_string")
        var ccpaString: String? = null
    )
}

/*
 * Carries one optional impression count read from "imp_value_count".
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

data class AnalyticsConfigDto(
    @SerializedName("imp_value_count") val adsValueNImpressionCount: Int? = null
)

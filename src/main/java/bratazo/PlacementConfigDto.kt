/*
 * Gson-mapped placement settings: an integer enabled value and campaigns.
 */
package bratazo

import com.google.gson.annotations.SerializedName

data class PlacementConfigDto(
    @SerializedName("enabled")
    val enabled: Int? = null,

    @SerializedName("campaigns")
    val campaigns: List<PromoCampaign>? = null,
)

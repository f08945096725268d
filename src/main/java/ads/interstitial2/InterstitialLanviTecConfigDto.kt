/*
 * Reads the "cross_promo" object inside InterstitialConfigDto. Each key is optional and stays null
 * when absent, and repeated placements collapse.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

data class InterstitialLanviTecConfigDto(
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("impression_n")
    val impressionCount: Int? = null,
    @SerializedName("session_n")
    val sessionCount: Int? = null,
    @SerializedName("user_cap")
    val userCap: Int? = null,
)

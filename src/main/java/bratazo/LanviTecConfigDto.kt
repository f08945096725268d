/*
 * Gson-mapped config holding optional main, rewarded and interstitial placement settings plus two
 * cache-error thresholds; every field is nullable and defaults to null.
 */
package bratazo

import com.google.gson.annotations.SerializedName

data class LanviTecConfigDto(

    @SerializedName("main")
    val mainConfig: PlacementConfigDto? = null,

    @SerializedName("rewarded")
    val rewardedConfig: PlacementConfigDto? = null,

    @SerializedName("interstitial")
    val interstitialConfig: PlacementConfigDto? = null,

    @SerializedName("cache_error_analytics_threshold")
    val cacheErrorAnalyticsThreshold: Int? = null,

    @SerializedName("cache_error_skip_threshold")
    val cacheErrorSkipThreshold: Int? = null,
)

/*
 * Holds the top-level ads configuration that Gson fills from JSON, with banner, interstitial,
 * rewarded, networks, analytics and testing sections each optional.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class AdsConfigDto(
    @SerializedName("enabled") val isEnabled: Int? = null,
    @SerializedName("banner") val bannerConfig: BannerConfigDto? = null,
    @SerializedName("interstitial") val interstitialConfig: InterstitialConfigDto? = null,
    @SerializedName("rewarded") val rewardedConfig: RewardedConfigDto? = null,
    @SerializedName("networks") val networksConfig: NetworksConfigDto? = null,
    @SerializedName("analytics_events") val analyticsConfig: AnalyticsConfigDto? = null,
    @SerializedName("testing") val testingConfig: TestingConfigDto? = null
)

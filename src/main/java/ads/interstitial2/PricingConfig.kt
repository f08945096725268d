/*
 * Exposes nullable priority and step values for rewarded, interstitial and banner ads.
 */
package ads.interstitial2

interface PricingConfig {
    val rewardedPriority: Int?
    val interPriority: Int?
    val rewardedStep: Double?
    val bannerStep: Double?
    val interStep: Double?
    val bannerPriority: Int?
}

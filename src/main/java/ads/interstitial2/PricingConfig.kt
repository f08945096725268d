package ads.interstitial2

/**
 * Every member is nullable, so an implementation may leave any setting unset.
 */
interface PricingConfig {
    val countLimit: Int?
    val threadCount: Int?
    val multiplier: Double?
    val priceStep: Double?
    val softStep: Double?
    val hardLimit: Int?
}

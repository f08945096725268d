/*
 * Immutable banner config holding every base and banner setting; priceFloorStep sits outside both
 * interfaces, so only callers holding this concrete type can read it.
 */
package ads.config4

data class BannerDalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val auctionTimeoutMillis: Long,
    override val minPrice: Double,
    val priceFloorStep: Double,
    override val poundConfig: DalvaVelPoundConfig,
    override val isAdaptive: Boolean,
    override val precacheEnabled: Boolean,
    override val precacheTimeMillis: Long,
    override val precachePriceMultiplier: Double
) : BannerDalvaVelConfig

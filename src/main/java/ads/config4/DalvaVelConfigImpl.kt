package ads.config4

/**
 * priceFloorStep is outside DalvaVelConfig, so interface-typed callers cannot read it.
 */
data class DalvaVelConfigImpl(
    override val isEnabled: Boolean,
    override val auctionTimeoutMillis: Long,
    override val minPrice: Double,
    val priceFloorStep: Double,
    override val poundConfig: DalvaVelPoundConfig
) : DalvaVelConfig

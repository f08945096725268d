/*
 * Base auction settings: enablement, timeout, minimum price and nested pound settings.
 */
package ads.config4

interface DalvaVelConfig {
    val minPrice: Double
    val auctionTimeoutMillis: Long
    val poundConfig: DalvaVelPoundConfig
    val isEnabled: Boolean
}

/*
 * Declares read-only auction settings that extend DalvaVelSettings.
 */
package ads.interstitial2

interface DalvaVelConfig : DalvaVelSettings {
    val minPrice: Double?
    val networks: Set<String>?
    val auctionTimeoutMillis: Long?
    val priceFloorStep: Double?
    val isEnabled: Int?
}

/*
 * Auction settings for an ad network: a price step and a priority.
 */
package ads.config2

interface AdNetworkAuctionConfig {
    val step: Double

    val priority: Int
}

/*
 * Immutable holder for auction settings; the data class gives value equality.
 */
package ads.config2

internal data class AdNetworkAuctionConfigImpl(
    override val step: Double,
    override val priority: Int
) : AdNetworkAuctionConfig

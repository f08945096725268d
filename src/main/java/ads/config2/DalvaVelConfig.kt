package ads.config2

/**
 * Ad network post bid configuration.
 */
interface DalvaVelConfig {

    /**
     * True if post bid is enabled.
     */
    val isEnabled: Boolean

    /**
     * Post Bid auction configuration.
     */
    val auctionConfig: AdNetworkAuctionConfig
}

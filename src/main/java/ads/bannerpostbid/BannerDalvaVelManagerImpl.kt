/*
 * Runs a banner bid auction for each request and forwards container attach and release to every
 * adapter from the factory. Config is mutable, so each auction uses the timeout and prices that
 * config holds at the moment createRequest is called.
 */
package ads.bannerpostbid

import ads.bidding.AdapterFactory
import ads.bidding.AdapterHolder
import ads.config4.DalvaVelConfig
import ads.load.AdLoader2
import ads.load.DalvaVelAuction
import banner4.BannerAd
import banner4.BannerContainer
import com.lorrafen.ads.AdType
import impression.ImpressionId
import solrorel.DalvaVelEventListener

/**
 * Each request builds a fresh DalvaVelAuction over the one shared adapter set.
 */
internal class BannerDalvaVelManagerImpl(
    private val attemptTracker: DalvaVelEventListener,
    adapterFactory: AdapterFactory<BannerDalvaVelAdapter>,
    config: DalvaVelConfig
) : AdapterHolder<BannerDalvaVelAdapter>(adapterFactory),
    BannerDalvaVelManager {

    /**
     * Replacing config affects only later requests. Auctions that were already built keep the
     * values they read when they were created.
     */
    override var config: DalvaVelConfig = config

    /**
     * A null impressionPrice is passed through as price unchanged, and config.minPrice is supplied
     * separately as defaultPrice.
     */
    override fun createRequest(
        impressionId: ImpressionId,
        placement: String,
        impressionPrice: Double?
    ): AdLoader2<BannerAd> = DalvaVelAuction(
        adType = AdType.BANNER,
        impressionId = impressionId,
        dalvaVelAdapters = adapterFactory.adapters,
        timeoutMillis = config.auctionTimeoutMillis,
        price = impressionPrice,
        defaultPrice = config.minPrice,
        poundConfig = config.poundConfig,
        params = BannerDalvaVelParams(
            impressionId = impressionId,
            placement = placement
        ),
        attemptTracker = attemptTracker
    )

    override fun attach(bannerContainer: BannerContainer) {
        adapterFactory.adapters.forEach { it.attach(bannerContainer) }
    }

    override fun unregister() {
        adapterFactory.adapters.forEach { it.unregister() }
    }
}

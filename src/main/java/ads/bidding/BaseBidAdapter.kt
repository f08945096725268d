package ads.bidding

import app.pricing.AdUnitSource
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import io.reactivex.rxjava3.core.Single
import solrorel.DalvaVelEventListener
import util.time.Clock

/**
 * A post-bid adapter over a network's ad units: the auction asks for a price, the adapter picks the
 * ad unit at that price or above and [requestBid] loads it.
 */
abstract class BaseBidAdapter<ParamsT, AdT, AdUnitT : Any, ProviderT : AdUnitSource<AdUnitT>>(
    val adType: AdType,
    val provider: ProviderT,
    val calendar: Clock
) : BidAdapter<ParamsT, AdT> {

    override val adNetwork: AdNetwork
        get() = provider.adNetwork

    override val priority: Int
        get() = provider.adUnitSet.auctionConfig.priority

    override val bidFloor: Double
        get() = provider.adUnitSet.auctionConfig.step

    override val isEnabled: Boolean
        get() = provider.isEnabled && provider.isInitialized

    override fun findPrice(price: Double): Double? = provider.findAdUnitAtLeast(price)?.first

    override fun findPrices(price: Double, limit: Int): List<Double> =
        provider.getAdUnitsAbove(price, limit).map { it.first }

    /** [price] is null when no ad unit is priced at or above the asked price. */
    protected abstract fun requestBid(price: Pair<Double, AdUnitT>?, params: ParamsT, startedAt: Long): Single<AdResult<AdT>>

    override fun load2(price: Double, params: ParamsT, listener: DalvaVelEventListener): Single<AdResult<AdT>> {
        val adUnit = provider.findAdUnitAtLeast(price)
        listener.onBidRequested(this, adUnit?.second?.toString().orEmpty())
        return requestBid(adUnit, params, calendar.currentTimeMillis)
    }
}

package ads.bidding

import com.lorrafen.ads.AdNetwork
import io.reactivex.rxjava3.core.Single
import solrorel.DalvaVelEventListener

/** One network in a post-bid auction: its ad units by price and a load at a price. */
interface BidAdapter<ParamsT, AdT> {
    val adNetwork: AdNetwork
    val priority: Int
    val bidFloor: Double
    val isEnabled: Boolean

    /** The lowest ad-unit price at or above [price], or null if none. */
    fun findPrice(price: Double): Double?

    /** Up to [limit] ad-unit prices at or above [price], ascending. */
    fun findPrices(price: Double, limit: Int): List<Double>

    fun load2(price: Double, params: ParamsT, listener: DalvaVelEventListener): Single<AdResult<AdT>>
}

package ads.load

import lv.x_2

interface AdLoader2<AdT> {

    val isReady: Boolean

    val ad: AuctionResult2<AdT>

    /**
     * Returns an x_2 that carries the AuctionResult2 for this loader.
     */
    fun start(): x_2<AuctionResult2<AdT>>

}

/*
 * Loader contract: start() returns a Single of AuctionResult, while isReady and ad expose the
 * loader's current state.
 */
package ads.load

import io.reactivex.rxjava3.core.Single

interface AdLoader2<AdT> {

    val isReady: Boolean

    val ad: AuctionResult<AdT>

    fun start(): Single<AuctionResult<AdT>>

}

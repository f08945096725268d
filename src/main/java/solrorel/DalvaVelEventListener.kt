/*
 * Callbacks for one auction; DalvaVelEventTracker expects onAuctionStarted before
 * onAuctionFinished, which clears all bids seen so far.
 */
package solrorel

import ads.bidding.AdResult
import ads.bidding.BidAdapter
import impression.ImpressionId

interface DalvaVelEventListener {
    fun onBidRequested(adapter: BidAdapter<*, *>, adUnit: String)
    fun onBidResult(result: AdResult<*>)
    fun onAuctionStarted(impressionId: ImpressionId, adRequestTimestampMillis: Long)
    fun onAuctionFinished(result: AdResult.Success<*>?)
}

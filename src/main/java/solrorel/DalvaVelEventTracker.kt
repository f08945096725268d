/*
 * Collects per-bid timings and outcomes during an auction and, when it ends, reports them as one
 * attempt to DalvaVelAttemptAnalytics. Bid builders live in bidsByKey keyed by network and ad
 * unit, the attempt builder is created by onAuctionStarted, and onAuctionFinished marks each bid,
 * adds it, reports and then clears both.
 */
package solrorel

import ads.auction.AuctionDalvaVelAttemptData
import ads.auction.DalvaVelAttemptDataImpl
import ads.bidding.AdResult
import ads.bidding.BidAdapter
import adsutils.scaleUp
import analytics4.EventConsumer
import app.ext.isNotNullOrEmpty
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import impression.ImpressionId
import util.time.Clock

internal class DalvaVelEventTracker(
    private val adType: AdType,
    private val calendar: Clock,
    analytics: EventConsumer
) : DalvaVelEventListener {

    private var currentAttempt: AuctionDalvaVelAttemptData.AuctionDalvaVelAttemptDataBuilder? = null
    private val attemptListener: DalvaVelAttemptListener = DalvaVelAttemptAnalytics(analytics)

    /**
     * A repeated request for the same network and ad unit replaces the earlier builder; iteration
     * follows insertion order.
     */
    private val bidsByKey = mutableMapOf<Pair<AdNetwork, String>, DalvaVelAttemptDataImpl.DalvaVelAttemptDataBuilder>()

    override fun onBidRequested(adapter: BidAdapter<*, *>, adUnit: String) {
        val key = adapter.adNetwork to adUnit
        bidsByKey[key] = DalvaVelAttemptDataImpl.DalvaVelAttemptDataBuilder(
            adapter.adNetwork.value.lowercase(),
            scaleUp(adapter.bidFloor),
            adapter.priority
        )
            .setStartTimestamp(calendar.currentTimeMillis)
            .setAdUnitName(adUnit)
    }

    override fun onBidResult(result: AdResult<*>) {
        val key = result.adNetwork to result.adUnit
        // Results for pairs never requested are ignored.
        bidsByKey[key]?.apply {
            setEndTimestamp(calendar.currentTimeMillis)

            when (result) {
                is AdResult.Success<*> -> {
                    setCpm(scaleUp(result.price))
                    setCompleted(true)
                }
                is AdResult.Failure<*> -> {
                    if (result.error.isNotNullOrEmpty()) setIssue(result.error)
                    else setIssue("Unknown error")
                }
            }
        }
    }

    override fun onAuctionStarted(impressionId: ImpressionId, adRequestTimestampMillis: Long) {
        // A new call replaces any unfinished attempt without reporting it.
        currentAttempt = AuctionDalvaVelAttemptData.AuctionDalvaVelAttemptDataBuilder(
            adType,
            impressionId,
            adRequestTimestampMillis
        )
    }

    override fun onAuctionFinished(result: AdResult.Success<*>?) {
        // With no started attempt nothing is reported, but bids are still cleared below.
        currentAttempt?.apply {
            for ((key, bid) in bidsByKey) {
                val name = key.first
                val adUnit = key.second
                // Example: winner network A on unit u1; A/u1 becomes successful, a completed A/u2
                // gets Low Bid Price, and an unanswered B bid gets Tmax Issue.
                if (result != null && name == result.adNetwork) {
                    if (adUnit == result.adUnit) {
                        bid.setSuccessful(true)
                    } else if (bid.completed) {
                        // adding issue if this is another ad unit
                        bid.setIssue("Low Bid Price")
                    }
                } else {
                    // adding issue if needed
                    if (bid.issue == null && !bid.completed) {
                        bid.setIssue("Tmax Issue")
                    }

                    // end timestamp may already have been set in bid result
                    if (bid.attemptDurationMillis == 0L) {
                        bid.setEndTimestamp(calendar.currentTimeMillis)
                    }
                }

                // Every bid is added whatever its outcome, in request order.
                addBid(bid.build())
            }

            attemptListener.report(build())
        }

        // Clearing here keeps the next auction from seeing this auction's bids.
        bidsByKey.clear()
        currentAttempt = null
    }
}

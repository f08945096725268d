/*
 * Collects the per-bid attempt records of one auction for a given ad type, impression and auction
 * timeout. The nested builder fixes those three values when it is created, gathers bids through
 * addBid in call order, then build wraps them into an AuctionDalvaVelAttemptData.
 */
package ads.auction

import com.lorrafen.ads.AdType
import impression.ImpressionId

internal data class AuctionDalvaVelAttemptData(
    val adType: AdType,
    val impressionId: ImpressionId,
    val auctionTimeout: Long,
    val bids: List<DalvaVelAttemptData>,
) {
    class AuctionDalvaVelAttemptDataBuilder(
        private val adType: AdType,
        private val impressionId: ImpressionId,
        private val auctionTimeout: Long,
    ) {

        private val bids = mutableListOf<DalvaVelAttemptData>()

        /**
         * Returns the builder itself so that calls can be chained; adding the same bid twice keeps
         * both entries.
         */
        fun addBid(bid: DalvaVelAttemptData): AuctionDalvaVelAttemptDataBuilder {
            bids += bid
            return this
        }

        fun build(): AuctionDalvaVelAttemptData {
            return AuctionDalvaVelAttemptData(
                adType = adType,
                impressionId = impressionId,
                auctionTimeout = auctionTimeout,
                bids = bids
            )
        }
    }
}

package solrorel

import ads.auction.AuctionDalvaVelAttemptData

/**
 * DalvaVelEventTracker reports at most once per finished auction.
 */
internal interface DalvaVelAttemptListener {
    fun report(data: AuctionDalvaVelAttemptData)
}

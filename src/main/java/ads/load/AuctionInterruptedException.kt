package ads.load

/**
 * Thrown to stop an auction once a bid with the highest priority is received.
 */
class AuctionInterruptedException() : Exception("Auction is interrupted")

// Stand-in for BidMachine SDK (not served here): AuctionResult of a loaded ad.
package io.bidmachine;

public interface AuctionResult {
    double getPrice();
    String getCreativeId();
}

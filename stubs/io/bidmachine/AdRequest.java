// Stand-in for BidMachine SDK (not served here): AdRequest, the base of the banner, interstitial and rewarded requests. A load answers it with a blank ad
// priced at its highest floor.
package io.bidmachine;

import java.util.UUID;

public abstract class AdRequest<SelfType extends AdRequest<SelfType, ?, ?>, Params, Unified> {
    private final PriceFloorParams priceFloorParams;
    private AuctionResult auctionResult;

    protected AdRequest(PriceFloorParams priceFloorParams) {
        this.priceFloorParams = priceFloorParams != null ? priceFloorParams : new PriceFloorParams();
    }

    public AuctionResult getAuctionResult() { return auctionResult; }

    /** Runs the (blank) auction: one bid at the request's highest floor. */
    public AuctionResult runAuction() {
        final double price = priceFloorParams.highest();
        final String id = UUID.randomUUID().toString();
        auctionResult = new AuctionResult() {
            @Override public double getPrice() { return price; }
            @Override public String getCreativeId() { return "blank-" + id; }
        };
        return auctionResult;
    }

    public void notifyMediationWin() {}

    public void notifyMediationLoss() {}
}

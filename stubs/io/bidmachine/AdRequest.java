// Stand-in for BidMachine SDK (not served here): AdRequest, the base of the banner, interstitial and rewarded requests. A load answers it with a blank ad
// priced at its highest floor.
package io.bidmachine;

import java.util.UUID;

public abstract class AdRequest<SelfType extends AdRequest<SelfType, ?, ?>, Params, Unified> {
    private final PriceFloorParams priceFloorParams;
    private AuctionResult auctionResult;
    private Boolean mediationWon;

    protected AdRequest(PriceFloorParams priceFloorParams) {
        this.priceFloorParams = priceFloorParams != null ? priceFloorParams : new PriceFloorParams();
    }

    public PriceFloorParams getPriceFloorParams() { return priceFloorParams; }

    public AuctionResult getAuctionResult() { return auctionResult; }

    /** Runs the (blank) auction: one bid at the request's highest floor. */
    public AuctionResult runAuction() {
        final double price = priceFloorParams.highest();
        final String id = UUID.randomUUID().toString();
        auctionResult = new AuctionResult() {
            @Override public String getId() { return id; }
            @Override public double getPrice() { return price; }
            @Override public String getCreativeId() { return "blank-" + id; }
            @Override public String getNetworkKey() { return "bidmachine"; }
        };
        return auctionResult;
    }

    public void notifyMediationWin() { mediationWon = true; }

    public void notifyMediationLoss() { mediationWon = false; }

    /** True after a win, false after a loss, null before either. */
    public Boolean getMediationWon() { return mediationWon; }
}

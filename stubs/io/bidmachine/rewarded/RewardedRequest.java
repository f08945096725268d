// Stand-in for BidMachine SDK (not served here): RewardedRequest.
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;
import io.bidmachine.PriceFloorParams;

public class RewardedRequest extends AdRequest<RewardedRequest, Object, Object> {
    RewardedRequest(PriceFloorParams floors) { super(floors); }

    public static class Builder {
        private PriceFloorParams floors;

        public Builder setPriceFloorParams(PriceFloorParams floors) { this.floors = floors; return this; }

        public RewardedRequest build() { return new RewardedRequest(floors); }
    }
}

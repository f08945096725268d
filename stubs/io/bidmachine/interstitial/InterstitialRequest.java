// Stand-in for BidMachine SDK (not served here): InterstitialRequest.
package io.bidmachine.interstitial;

import io.bidmachine.AdRequest;
import io.bidmachine.PriceFloorParams;

public class InterstitialRequest extends AdRequest<InterstitialRequest, Object, Object> {
    InterstitialRequest(PriceFloorParams floors) { super(floors); }

    public static class Builder {
        private PriceFloorParams floors;

        public Builder setPriceFloorParams(PriceFloorParams floors) { this.floors = floors; return this; }

        public InterstitialRequest build() { return new InterstitialRequest(floors); }
    }
}

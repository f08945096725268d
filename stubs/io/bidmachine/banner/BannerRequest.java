// Stand-in for BidMachine SDK (not served here): BannerRequest.
package io.bidmachine.banner;

import io.bidmachine.AdRequest;
import io.bidmachine.PriceFloorParams;

public class BannerRequest extends AdRequest<BannerRequest, Object, Object> {
    private final BannerSize size;

    BannerRequest(BannerSize size, PriceFloorParams floors) { super(floors); this.size = size; }

    public BannerSize getSize() { return size; }

    public static class Builder {
        private BannerSize size;
        private PriceFloorParams floors;

        public Builder setSize(BannerSize size) { this.size = size; return this; }

        public Builder setPriceFloorParams(PriceFloorParams floors) { this.floors = floors; return this; }

        public BannerRequest build() { return new BannerRequest(size, floors); }
    }
}

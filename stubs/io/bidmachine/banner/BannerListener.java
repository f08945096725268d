// Stand-in for BidMachine SDK (not served here): BannerListener.
package io.bidmachine.banner;

import io.bidmachine.utils.BMError;

public interface BannerListener {
    void onAdLoaded(BannerView ad);
    void onAdLoadFailed(BannerView ad, BMError error);
    void onAdImpression(BannerView ad);
    void onAdClicked(BannerView ad);
}

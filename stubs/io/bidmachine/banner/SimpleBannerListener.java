// Stand-in for BidMachine SDK (not served here): SimpleBannerListener.
package io.bidmachine.banner;

import io.bidmachine.utils.BMError;

public class SimpleBannerListener implements BannerListener {
    @Override public void onAdLoaded(BannerView ad) {}
    @Override public void onAdLoadFailed(BannerView ad, BMError error) {}
    @Override public void onAdImpression(BannerView ad) {}
    @Override public void onAdClicked(BannerView ad) {}
}

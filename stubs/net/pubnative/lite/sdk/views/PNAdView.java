// Stand-in for HyBid (Verve / PubNative) SDK (not served here): PNAdView's Listener (the banner events).
package net.pubnative.lite.sdk.views;

public final class PNAdView {
    public interface Listener {
        void onAdLoaded();
        void onAdLoadFailed(Throwable error);
        void onAdImpression();
        void onAdClick();
    }

    private PNAdView() {}
}

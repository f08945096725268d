// Stand-in for HyBid (Verve / PubNative) SDK (not served here): PNAdView and its Listener.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import net.pubnative.lite.sdk.models.AdSize;

public class PNAdView extends HyBidAdView {
    public interface Listener {
        void onAdLoaded();
        void onAdLoadFailed(Throwable error);
        void onAdImpression();
        void onAdClick();
    }

    public PNAdView(Context context, AdSize adSize) { super(context, adSize); }
}

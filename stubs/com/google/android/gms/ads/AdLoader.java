// Stand-in for Google Mobile Ads SDK: AdLoader for native ads; a load gives a blank native ad of the unit.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import standin.BlankFullScreenAd;

public class AdLoader {
    private final Builder b;

    AdLoader(Builder b) { this.b = b; }

    public void loadAd(AdRequest request) {
        BlankFullScreenAd.post(() -> {
            if (b.adUnitId == null || b.adUnitId.isEmpty()) {
                if (b.listener != null) b.listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit missing.", "com.google.android.gms.ads", null));
            } else if (b.onLoaded != null) {
                b.onLoaded.onNativeAdLoaded(new NativeAd(b.adUnitId, b.listener));
            }
        });
    }

    public static class Builder {
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener onLoaded;
        AdListener listener;

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { this.onLoaded = listener; return this; }

        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }

        /**
         * The options are dropped in this stub, whereas the SDK applies them to the native ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}

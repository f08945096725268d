// Stand-in for Google Mobile Ads SDK: NativeAdOptions.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;

    NativeAdOptions() {}

    public static final class Builder {
        /**
         * Setters discard their arguments, unlike the SDK.
         */
        public Builder setAdChoicesPlacement(int placement) { return this; }

        public Builder setRequestMultipleImages(boolean multiple) { return this; }

        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}

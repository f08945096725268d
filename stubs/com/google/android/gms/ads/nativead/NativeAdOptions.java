// Stand-in for Google Mobile Ads SDK: NativeAdOptions.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final int adChoicesPlacement;
    private final boolean requestMultipleImages;

    NativeAdOptions(Builder b) { adChoicesPlacement = b.placement; requestMultipleImages = b.multiple; }

    public int getAdChoicesPlacement() { return adChoicesPlacement; }

    public boolean shouldRequestMultipleImages() { return requestMultipleImages; }

    public static final class Builder {
        int placement = ADCHOICES_TOP_RIGHT;
        boolean multiple;

        public Builder setAdChoicesPlacement(int placement) { this.placement = placement; return this; }

        public Builder setRequestMultipleImages(boolean multiple) { this.multiple = multiple; return this; }

        public NativeAdOptions build() { return new NativeAdOptions(this); }
    }
}

// Stand-in for Google Mobile Ads SDK: NativeAd (a blank ad: headline, no icon, no media).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private AdListener listener;

    public NativeAd(String adUnitId, AdListener listener) { this.adUnitId = adUnitId; this.listener = listener; }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /**
     * The headline here is built from the ad unit id, and the icon and media are null; the SDK
     * returns the creative's own assets.
     */
    public String getHeadline() { return "Ad " + adUnitId; }

    public String getBody() { return ""; }

    public String getCallToAction() { return "Open"; }

    public Image getIcon() { return null; }

    public MediaContent getMediaContent() { return null; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    void clicked() { if (listener != null) listener.onAdClicked(); }

    void shown() { if (listener != null) listener.onAdImpression(); }

    public void destroy() { listener = null; }
}

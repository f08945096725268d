// Stand-in for Google Mobile Ads SDK: NativeAdView; a click on it is a click on its ad, attaching it an impression.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View iconView, headlineView, bodyView, callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        View.OnClickListener click = v -> { if (nativeAd != null) nativeAd.clicked(); };
        setOnClickListener(click);
        if (callToActionView != null) callToActionView.setOnClickListener(click);
        if (ad != null && isAttachedToWindow()) ad.shown();
    }

    /**
     * Each attach, and each setNativeAd while attached, calls shown() again, so one ad can get
     * several, where the SDK records one impression per ad.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) nativeAd.shown();
    }

    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView v) { mediaView = v; }
}

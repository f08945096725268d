// Stand-in for Google Mobile Ads SDK: BaseAdView, the banner view: a load fills it with a blank ad of its size and unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import standin.BlankFullScreenAd;

public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private boolean impressionSent;

    protected BaseAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            AdListener l = adListener;
            if (l != null && responseInfo != null) { l.onAdClicked(); l.onAdOpened(); }
        });
    }

    public AdSize getAdSize() { return adSize; }

    /**
     * Can be set any number of times here, whereas the SDK's AdView throws IllegalStateException
     * on a second call.
     */
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public String getAdUnitId() { return adUnitId; }

    /**
     * Can be replaced here, whereas the SDK allows the ad unit ID to be set only once.
     */
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        BlankFullScreenAd.post(() -> {
            if (destroyed) return;
            AdListener l = adListener;
            // A missing unit or size gives a failed load in this stub, whereas the SDK's loadAd
            // throws IllegalStateException.
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                if (l != null) l.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit or size missing.", "com.google.android.gms.ads", null));
                return;
            }
            responseInfo = new ResponseInfo();
            removeAllViews();
            TextView blank = new TextView(getContext());
            blank.setText("Ad " + adSize.getWidth() + "x" + adSize.getHeight());
            blank.setGravity(Gravity.CENTER);
            blank.setBackgroundColor(Color.LTGRAY);
            addView(blank, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()), Gravity.CENTER));
            if (l != null) l.onAdLoaded();
            if (isAttachedToWindow()) sendImpression();
        });
    }

    private void sendImpression() {
        if (!impressionSent && responseInfo != null && adListener != null && !destroyed) {
            impressionSent = true;
            adListener.onAdImpression();
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sendImpression();
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

// Stand-in for Google Mobile Ads SDK: InterstitialAd; a load gives a blank ad of the request's unit, show puts it over the activity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import standin.BlankFullScreenAd;
import com.google.android.gms.ads.AdActivity;

public class InterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected InterstitialAd(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * The context and request are ignored here, and a load with a non-empty unit always succeeds,
     * whereas the SDK can report no fill.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(adUnitId, callback, () -> new InterstitialAd(adUnitId));
    }

    protected interface Maker<T> { T make(); }

    protected static <T> void deliver(String adUnitId, AdLoadCallback<T> callback, Maker<T> maker) {
        BlankFullScreenAd.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit missing.", "com.google.android.gms.ads", null));
            } else {
                callback.onAdLoaded(maker.make());
            }
        });
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void show(Activity activity) {
        final FullScreenContentCallback cb = fullScreenContentCallback;
        boolean ok = !shown && BlankFullScreenAd.show(activity, AdActivity.class, "Interstitial " + adUnitId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (cb != null) { cb.onAdShowedFullScreenContent(); cb.onAdImpression(); } }
            @Override public void onClicked() { if (cb != null) cb.onAdClicked(); }
            @Override public void onClosed() { if (cb != null) cb.onAdDismissedFullScreenContent(); }
        });
        if (!ok && cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 3, shown ? "The ad has already been shown." : "The ad can not be shown on this activity.", "com.google.android.gms.ads"));
        shown = true;
    }
}

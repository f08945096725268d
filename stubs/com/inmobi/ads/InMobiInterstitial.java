// Stand-in for InMobi SDK (not served here): InMobiInterstitial (also its rewarded ads); show puts a blank ad over the activity, closing it unlocks the rewards.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import java.util.HashMap;
import standin.BlankFullScreenAd;
import com.inmobi.ads.rendering.InMobiAdActivity;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private InterstitialAdEventListener listener;
    private AdMetaInfo meta;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) { this.listener = listener; }

    public void load() {
        BlankFullScreenAd.post(() -> {
            if (listener == null) return;
            if (!InMobiSdk.isSDKInitialized()) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "SDK is not initialized"));
            } else {
                meta = new AdMetaInfo();
                listener.onAdLoadSucceeded(this, meta);
            }
        });
    }

    public void show() {
        final AdMetaInfo shownMeta = meta;
        meta = null;
        boolean ok = shownMeta != null && context instanceof Activity && BlankFullScreenAd.show((Activity) context, InMobiAdActivity.class, "InMobi " + placementId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (listener != null) { listener.onAdDisplayed(InMobiInterstitial.this, shownMeta); listener.onAdImpression(InMobiInterstitial.this); } }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(InMobiInterstitial.this, new HashMap<>()); }
            // Closing unlocks rewards for every placement here, even plain interstitials; InMobi
            // sends onRewardsUnlocked only for rewarded placements.
            @Override public void onClosed() {
                if (listener != null) {
                    listener.onRewardsUnlocked(InMobiInterstitial.this, new HashMap<>());
                    listener.onAdDismissed(InMobiInterstitial.this);
                }
            }
        });
        if (!ok && listener != null) listener.onAdDisplayFailed(this);
    }
}

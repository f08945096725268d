// Stand-in for Google Mobile Ads SDK: RewardedAd; show puts a blank ad over the activity, closing it earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import standin.BlankFullScreenAd;
import com.google.android.gms.ads.AdActivity;

public class RewardedAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    RewardedAd(String adUnitId) { this.adUnitId = adUnitId; }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        BlankFullScreenAd.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit missing.", "com.google.android.gms.ads", null));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback cb = fullScreenContentCallback;
        boolean ok = !shown && BlankFullScreenAd.show(activity, AdActivity.class, "Rewarded " + adUnitId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (cb != null) { cb.onAdShowedFullScreenContent(); cb.onAdImpression(); } }
            @Override public void onClicked() { if (cb != null) cb.onAdClicked(); }
            // Every close grants DEFAULT_REWARD here, before dismissal; in the SDK a user who
            // closes before reaching the reward point earns nothing.
            @Override public void onClosed() {
                if (rewardListener != null) rewardListener.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
                if (cb != null) cb.onAdDismissedFullScreenContent();
            }
        });
        if (!ok && cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 3, shown ? "The ad has already been shown." : "The ad can not be shown on this activity.", "com.google.android.gms.ads"));
        shown = true;
    }
}

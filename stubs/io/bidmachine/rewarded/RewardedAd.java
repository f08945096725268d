// Stand-in for BidMachine SDK (not served here): RewardedAd; a load answers the request with a blank ad priced at its floor, show puts it over the activity.
package io.bidmachine.rewarded;

import android.app.Activity;
import android.content.Context;
import io.bidmachine.AuctionResult;
import io.bidmachine.BidMachine;
import io.bidmachine.utils.BMError;
import standin.BlankFullScreenAd;
import com.explorestack.iab.mraid.MraidActivity;

public class RewardedAd {
    private final Context context;
    private RewardedListener listener;
    private RewardedRequest request;
    private boolean loaded, destroyed;

    public RewardedAd(Context context) { this.context = context; }

    public RewardedAd setListener(RewardedListener listener) { this.listener = listener; return this; }

    public AuctionResult getAuctionResult() { return request != null ? request.getAuctionResult() : null; }

    public boolean canShow() { return loaded && !destroyed; }

    public RewardedAd load(RewardedRequest request) {
        this.request = request;
        BlankFullScreenAd.post(() -> {
            if (destroyed) return;
            if (!BidMachine.isInitialized()) {
                if (listener != null) listener.onAdLoadFailed(this, BMError.NotInitialized);
                return;
            }
            // The price here is the request's highest floor, with no real auction run.
            request.runAuction();
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
        return this;
    }

    public void show() {
        if (!canShow()) {
            if (listener != null) listener.onAdShowFailed(this, destroyed ? BMError.Destroyed : BMError.NotLoaded);
            return;
        }
        loaded = false;
        boolean ok = context instanceof Activity && BlankFullScreenAd.show((Activity) context, MraidActivity.class, "BidMachine rewarded", new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (listener != null) { listener.onAdShown(RewardedAd.this); listener.onAdImpression(RewardedAd.this); } }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(RewardedAd.this); }
            @Override public void onClosed() {
                // The reward fires on every close in this stub, even after an early close, unlike
                // BidMachine, which rewards only a completed ad.
                if (listener != null) listener.onAdRewarded(RewardedAd.this);
                if (listener != null) listener.onAdClosed(RewardedAd.this, true);
            }
        });
        if (!ok && listener != null) listener.onAdShowFailed(this, new BMError(105, "Context can not show the ad"));
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}

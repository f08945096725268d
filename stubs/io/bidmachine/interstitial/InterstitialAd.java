// Stand-in for BidMachine SDK (not served here): InterstitialAd; a load answers the request with a blank ad priced at its floor, show puts it over the activity.
package io.bidmachine.interstitial;

import android.app.Activity;
import android.content.Context;
import io.bidmachine.AuctionResult;
import io.bidmachine.BidMachine;
import io.bidmachine.utils.BMError;
import standin.BlankFullScreenAd;
import com.explorestack.iab.mraid.MraidActivity;

public class InterstitialAd {
    private final Context context;
    private InterstitialListener listener;
    private InterstitialRequest request;
    private boolean loaded, destroyed;

    public InterstitialAd(Context context) { this.context = context; }

    public InterstitialAd setListener(InterstitialListener listener) { this.listener = listener; return this; }

    public AuctionResult getAuctionResult() { return request != null ? request.getAuctionResult() : null; }

    public boolean canShow() { return loaded && !destroyed; }

    public InterstitialAd load(InterstitialRequest request) {
        this.request = request;
        BlankFullScreenAd.post(() -> {
            if (destroyed) return;
            if (!BidMachine.isInitialized()) {
                if (listener != null) listener.onAdLoadFailed(this, BMError.NotInitialized);
                return;
            }
            // The bid price here is the request's highest floor, with no real auction run.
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
        boolean ok = context instanceof Activity && BlankFullScreenAd.show((Activity) context, MraidActivity.class, "BidMachine interstitial", new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (listener != null) { listener.onAdShown(InterstitialAd.this); listener.onAdImpression(InterstitialAd.this); } }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(InterstitialAd.this); }
            @Override public void onClosed() {
                
                // finished is always true in this stub, whereas BidMachine reports whether the ad
                // was watched to the end.
                if (listener != null) listener.onAdClosed(InterstitialAd.this, true);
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

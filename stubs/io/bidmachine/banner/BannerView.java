// Stand-in for BidMachine SDK (not served here): BannerView: a load fills it with a blank banner of the request's size; attaching it is the impression.
package io.bidmachine.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import io.bidmachine.AuctionResult;
import io.bidmachine.BidMachine;
import io.bidmachine.utils.BMError;
import standin.BlankFullScreenAd;

public class BannerView extends FrameLayout {
    private BannerListener listener;
    private BannerRequest request;
    private boolean loaded, destroyed, impressionSent;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(v -> { if (loaded && listener != null) listener.onAdClicked(this); });
    }

    public void setListener(BannerListener listener) { this.listener = listener; }

    public AuctionResult getAuctionResult() { return request != null ? request.getAuctionResult() : null; }

    public void load(BannerRequest request) {
        this.request = request;
        BlankFullScreenAd.post(() -> {
            if (destroyed) return;
            if (!BidMachine.isInitialized() || request.getSize() == null) {
                if (listener != null) listener.onAdLoadFailed(this, BidMachine.isInitialized() ? new BMError(101, "Banner size is not set") : BMError.NotInitialized);
                return;
            }
            // In this stub the price is the request's highest floor rather than a real auction
            // bid, and no creative is fetched.
            request.runAuction();
            loaded = true;
            removeAllViews();
            TextView blank = new TextView(getContext());
            BannerSize s = request.getSize();
            blank.setText("BidMachine " + s.width + "x" + s.height);
            blank.setGravity(Gravity.CENTER);
            blank.setBackgroundColor(Color.LTGRAY);
            float d = getResources().getDisplayMetrics().density;
            addView(blank, new LayoutParams(Math.round(s.width * d), Math.round(s.height * d), Gravity.CENTER));
            if (listener != null) listener.onAdLoaded(this);
            if (isShown()) sendImpression();
        });
    }

    private void sendImpression() {
        if (loaded && !impressionSent && listener != null) { impressionSent = true; listener.onAdImpression(this); }
    }

    @Override protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) sendImpression();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        removeAllViews();
    }
}

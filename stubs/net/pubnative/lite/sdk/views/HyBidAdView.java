// Stand-in for HyBid (Verve / PubNative) SDK (not served here): HyBidAdView, the banner view: a load gives a blank banner of its size, show puts it in the view.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.models.AdSize;
import standin.BlankFullScreenAd;

public class HyBidAdView extends FrameLayout {
    private final AdSize adSize;
    private PNAdView.Listener listener;
    private boolean autoShowOnLoad = true;
    private boolean loaded, shown, destroyed;

    public HyBidAdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setOnClickListener(v -> { if (shown && listener != null) listener.onAdClick(); });
    }

    public void setMediation(boolean mediation) {}

    public void setAutoShowOnLoad(boolean autoShow) { this.autoShowOnLoad = autoShow; }

    public void load(String appToken, String zoneId, PNAdView.Listener listener) {
        this.listener = listener;
        // Loads nothing from a server, and the app token is ignored: the load succeeds on a later
        // main-thread pass if HyBid is initialised and the zone id is non-empty.
        BlankFullScreenAd.post(() -> {
            if (destroyed || this.listener == null) return;
            if (!HyBid.isInitialized()) { this.listener.onAdLoadFailed(new Exception("HyBid SDK has not been initialized")); return; }
            if (zoneId == null || zoneId.isEmpty()) { this.listener.onAdLoadFailed(new Exception("Invalid zone id provided")); return; }
            loaded = true;
            this.listener.onAdLoaded();
            if (autoShowOnLoad) show();
        });
    }

    public void show() {
        if (!loaded || shown || destroyed) return;
        shown = true;
        TextView blank = new TextView(getContext());
        blank.setText("Verve " + adSize.getWidth() + "x" + adSize.getHeight());
        blank.setGravity(Gravity.CENTER);
        blank.setBackgroundColor(Color.LTGRAY);
        float d = getResources().getDisplayMetrics().density;
        addView(blank, new LayoutParams(Math.round(adSize.getWidth() * d), Math.round(adSize.getHeight() * d), Gravity.CENTER));
        if (listener != null) listener.onAdImpression();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}

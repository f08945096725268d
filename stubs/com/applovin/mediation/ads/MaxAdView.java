// Stand-in for AppLovin MAX SDK (not served here): MaxAdView, the banner view: a load fills it with a blank banner; revenue is paid once it is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import java.util.HashMap;
import java.util.Map;
import standin.BlankFullScreenAd;
import standin.BlankMaxAd;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAd loaded;
    private boolean revenuePaid;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        setOnClickListener(v -> { if (loaded != null && listener != null) listener.onAdClicked(loaded); });
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    public void setRequestListener(MaxAdRequestListener listener) { this.requestListener = listener; }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    /**
     * The key and value are ignored in this stub, whereas the SDK keeps local extra parameters for
     * its mediation adapters.
     */
    public void setLocalExtraParameter(String key, Object value) {}

    /**
     * Does nothing here; the SDK stops the banner's automatic refresh, and this stub loads only
     * when loadAd is called.
     */
    public void stopAutoRefresh() {}

    public void loadAd() {
        if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
        BlankFullScreenAd.post(() -> {
            if (destroyed) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, BlankMaxAd.error(-5001, "Ad failed to load: no ad unit", adUnitId));
                return;
            }
            loaded = new BlankMaxAd(adFormat, adUnitId, new HashMap<>(extraParameters), null);
            revenuePaid = false;
            removeAllViews();
            TextView blank = new TextView(getContext());
            blank.setText("MAX " + adFormat.getLabel());
            blank.setGravity(Gravity.CENTER);
            blank.setBackgroundColor(Color.LTGRAY);
            addView(blank, new LayoutParams(-1, -1));
            if (listener != null) listener.onAdLoaded(loaded);
            payRevenueIfShown();
        });
    }

    private void payRevenueIfShown() {
        if (loaded != null && !revenuePaid && !destroyed && isShown()) {
            revenuePaid = true;
            if (revenueListener != null) revenueListener.onAdRevenuePaid(loaded);
        }
    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        payRevenueIfShown();
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
        listener = null;
        revenueListener = null;
        requestListener = null;
        removeAllViews();
    }
}

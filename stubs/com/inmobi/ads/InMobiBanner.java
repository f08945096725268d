// Stand-in for InMobi SDK (not served here): InMobiBanner, the banner view: a load fills it with a blank banner of its size.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import java.util.HashMap;
import standin.BlankFullScreenAd;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType { ANIMATION_OFF }

    private BannerAdEventListener listener;
    private int widthDp, heightDp;
    private boolean loaded, destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        setOnClickListener(v -> { if (loaded && listener != null) listener.onAdClicked(this, new HashMap<>()); });
    }

    public void setListener(BannerAdEventListener listener) { this.listener = listener; }

    public void setAnimationType(AnimationType type) {}

    /**
     * Ignored here, so the banner never refreshes; InMobi banners refresh on their own unless auto
     * refresh is turned off.
     */
    public void setEnableAutoRefresh(boolean enabled) {}

    public void setBannerSize(int widthDp, int heightDp) { this.widthDp = widthDp; this.heightDp = heightDp; }

    public void load() {
        BlankFullScreenAd.post(() -> {
            if (destroyed || listener == null) return;
            if (!InMobiSdk.isSDKInitialized()) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "SDK is not initialized"));
            } else if (widthDp <= 0 || heightDp <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Banner size is not set"));
            } else {
                loaded = true;
                removeAllViews();
                TextView blank = new TextView(getContext());
                blank.setText("InMobi " + widthDp + "x" + heightDp);
                blank.setGravity(Gravity.CENTER);
                blank.setBackgroundColor(Color.LTGRAY);
                float d = getResources().getDisplayMetrics().density;
                addView(blank, new LayoutParams(Math.round(widthDp * d), Math.round(heightDp * d), Gravity.CENTER));
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        removeAllViews();
    }
}

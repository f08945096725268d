// Stand-in for HyBid (Verve / PubNative) SDK (not served here): HyBidInterstitialAd; show puts a blank ad over the activity.
package net.pubnative.lite.sdk.interstitial;

import android.app.Activity;
import net.pubnative.lite.sdk.HyBid;
import standin.BlankFullScreenAd;
import net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity;

public class HyBidInterstitialAd {
    public interface Listener {
        void onInterstitialLoaded();
        void onInterstitialLoadFailed(Throwable error);
        void onInterstitialImpression();
        void onInterstitialDismissed();
        void onInterstitialClick();
    }

    private final Activity activity;
    private final String zoneId;
    private Listener listener;
    private boolean ready, destroyed;

    public HyBidInterstitialAd(Activity activity, String appToken, String zoneId, Listener listener) {
        // The app token is ignored here: only HyBid's init and the zone id decide a load.
        this.activity = activity;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void setMediation(boolean mediation) {}

    public boolean isReady() { return ready && !destroyed; }

    /**
     * Fetches no creative: the load succeeds on a later main-thread pass whenever HyBid is
     * initialised and the zone id is non-empty.
     */
    public void load() {
        BlankFullScreenAd.post(() -> {
            if (destroyed || listener == null) return;
            if (!HyBid.isInitialized()) { listener.onInterstitialLoadFailed(new Exception("HyBid SDK has not been initialized")); return; }
            if (zoneId == null || zoneId.isEmpty()) { listener.onInterstitialLoadFailed(new Exception("Invalid zone id provided")); return; }
            ready = true;
            listener.onInterstitialLoaded();
        });
    }

    public boolean show() {
        if (!isReady()) return false;
        ready = false;
        return BlankFullScreenAd.show(activity, MraidInterstitialActivity.class, "Verve " + zoneId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (listener != null) listener.onInterstitialImpression(); }
            @Override public void onClicked() { if (listener != null) listener.onInterstitialClick(); }
            @Override public void onClosed() { if (listener != null) listener.onInterstitialDismissed(); }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

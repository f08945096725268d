// Stand-in for HyBid (Verve / PubNative) SDK (not served here): HyBid; init succeeds for a non-empty app token.
package net.pubnative.lite.sdk;

import android.app.Application;
import standin.BlankFullScreenAd;

public final class HyBid {
    public interface InitialisationListener {
        void onInitialisationFinished(boolean success);
    }

    private static volatile boolean initialized;

    private HyBid() {}

    public static void initialize(String token, Application application, InitialisationListener listener) {
        BlankFullScreenAd.post(() -> {
            boolean ok = token != null && !token.isEmpty();
            if (ok) initialized = true;
            if (listener != null) listener.onInitialisationFinished(ok);
        });
    }

    public static boolean isInitialized() { return initialized; }

    /**
     * This stub ignores the offset, as it does the next two setters' arguments, whereas HyBid
     * applies them to its ads.
     */
    public static void setHtmlInterstitialSkipOffset(int seconds) {}
    public static void setVideoInterstitialSkipOffset(int seconds) {}
    public static void setTestMode(boolean enabled) {}
}

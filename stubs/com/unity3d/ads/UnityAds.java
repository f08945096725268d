// Stand-in for Unity Ads SDK (not served here): UnityAds. Init succeeds; a load of a placement gives a blank ad of it; show puts it over the activity,
// closing it completes it.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import java.util.HashSet;
import java.util.Set;
import standin.BlankFullScreenAd;
import com.unity3d.services.ads.adunit.AdUnitActivity;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }
    public enum UnityAdsShowError { NOT_READY, INVALID_ARGUMENT }
    public enum UnityAdsShowCompletionState { COMPLETED }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private UnityAds() {}

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        BlankFullScreenAd.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                if (listener != null) listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty");
                return;
            }
            // Any non-empty gameId initializes in this stub without contacting Unity's servers;
            // testMode and context are ignored, so no test ads are requested.
            initialized = true;
            if (listener != null) listener.onInitializationComplete();
        });
    }

    /**
     * Empty in this stub, while Unity Ads turns on its debug logging here.
     */
    public static void setDebugMode(boolean enabled) {}

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        BlankFullScreenAd.post(() -> {
            if (!initialized) {
                if (listener != null) listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placementId is empty");
            } else {
                loaded.add(placementId);
                if (listener != null) listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            if (listener != null) listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement is not loaded");
            return;
        }
        boolean ok = BlankFullScreenAd.show(activity, AdUnitActivity.class, "Unity " + placementId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (listener != null) listener.onUnityAdsShowStart(placementId); }
            @Override public void onClicked() { if (listener != null) listener.onUnityAdsShowClick(placementId); }
            // Always reports COMPLETED in this stub, whereas Unity Ads reports SKIPPED when the
            // user skips the ad.
            @Override public void onClosed() { if (listener != null) listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED); }
        });
        if (!ok && listener != null) listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.INVALID_ARGUMENT, "activity can not show the ad");
    }
}

// Stand-in for IronSource SDK (not served here): IronSource demand-only API. Init succeeds; a load of an instance gives a blank ad of it, show puts it
// over the activity that loaded it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import standin.BlankFullScreenAd;
import com.ironsource.sdk.controller.ControllerActivity;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static String appKey;
    private static final Set<AD_UNIT> units = new HashSet<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Map<String, WeakReference<Activity>> readyInterstitials = new HashMap<>();
    private static final Map<String, WeakReference<Activity>> readyRewarded = new HashMap<>();

    private IronSource() {}

    /**
     * Any key is accepted here with no check; the SDK validates the app key with its servers.
     */
    public static void initISDemandOnly(Context context, String key, AD_UNIT... adUnits) {
        appKey = key;
        for (AD_UNIT u : adUnits) units.add(u);
    }

    /**
     * Consent is ignored here; the SDK passes it on to its ad networks.
     */
    public static void setConsent(boolean value) {}

    public static void setMetaData(String key, String value) {}

    public static void setAdaptersDebug(boolean enabled) {}

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener l) { interstitialListener = l; }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener l) { rewardedListener = l; }

    private static IronSourceError loadError(AD_UNIT unit, String instanceId) {
        if (appKey == null || !units.contains(unit)) return new IronSourceError(IronSourceError.ERROR_NOT_INIT, "init has not been called for " + unit);
        // Any non-empty instance id loads here; the SDK fails a load for an instance not set up
        // for the app key.
        if (instanceId == null || instanceId.isEmpty()) return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no instance id");
        return null;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        BlankFullScreenAd.post(() -> {
            ISDemandOnlyInterstitialListener l = interstitialListener;
            IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, instanceId);
            if (error == null) readyInterstitials.put(instanceId, new WeakReference<>(activity));
            if (l == null) return;
            if (error != null) l.onInterstitialAdLoadFailed(instanceId, error); else l.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) { return readyInterstitials.containsKey(instanceId); }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        WeakReference<Activity> ref = readyInterstitials.remove(instanceId);
        ISDemandOnlyInterstitialListener l = interstitialListener;
        boolean ok = ref != null && BlankFullScreenAd.show(ref.get(), ControllerActivity.class, "IronSource " + instanceId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (interstitialListener != null) interstitialListener.onInterstitialAdOpened(instanceId); }
            @Override public void onClicked() { if (interstitialListener != null) interstitialListener.onInterstitialAdClicked(instanceId); }
            @Override public void onClosed() { if (interstitialListener != null) interstitialListener.onInterstitialAdClosed(instanceId); }
        });
        if (!ok && l != null) l.onInterstitialAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_SHOW_FAILED, "no ad ready to show"));
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        BlankFullScreenAd.post(() -> {
            ISDemandOnlyRewardedVideoListener l = rewardedListener;
            IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, instanceId);
            if (error == null) readyRewarded.put(instanceId, new WeakReference<>(activity));
            if (l == null) return;
            if (error != null) l.onRewardedVideoAdLoadFailed(instanceId, error); else l.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) { return readyRewarded.containsKey(instanceId); }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        WeakReference<Activity> ref = readyRewarded.remove(instanceId);
        ISDemandOnlyRewardedVideoListener l = rewardedListener;
        boolean ok = ref != null && BlankFullScreenAd.show(ref.get(), ControllerActivity.class, "IronSource " + instanceId, new BlankFullScreenAd.Events() {
            @Override public void onShown() { if (rewardedListener != null) rewardedListener.onRewardedVideoAdOpened(instanceId); }
            @Override public void onClicked() { if (rewardedListener != null) rewardedListener.onRewardedVideoAdClicked(instanceId); }
            // Every close rewards here; in the SDK a rewarded video closed before completion gives
            // no onRewardedVideoAdRewarded.
            @Override public void onClosed() {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoAdRewarded(instanceId);
                    rewardedListener.onRewardedVideoAdClosed(instanceId);
                }
            }
        });
        if (!ok && l != null) l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_SHOW_FAILED, "no ad ready to show"));
    }
}

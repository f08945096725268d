// Stand-in for AppLovin MAX SDK (not served here): the shared part of MaxInterstitialAd and MaxRewardedAd: load gives a blank ad, show puts it over the activity.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import java.util.HashMap;
import java.util.Map;
import standin.BlankFullScreenAd;
import standin.BlankMaxAd;
import com.applovin.adview.AppLovinFullscreenActivity;

abstract class MaxFullscreenAd {
    final String adUnitId;
    final MaxAdFormat format;
    Activity activity;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    final Map<String, String> extraParameters = new HashMap<>();
    MaxAd loaded;
    boolean destroyed;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    public String getAdUnitId() { return adUnitId; }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    /**
     * Ignored in this stub; the SDK keeps local extra parameters for its mediation adapters.
     */
    public void setLocalExtraParameter(String key, Object value) {}

    public boolean isReady() { return loaded != null && !destroyed; }

    public void loadAd() {
        BlankFullScreenAd.post(() -> {
            if (destroyed) return;
            MaxAdListener l = listener;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (l != null) l.onAdLoadFailed(adUnitId, BlankMaxAd.error(-5001, "Ad failed to load: no ad unit", adUnitId));
                return;
            }
            loaded = new BlankMaxAd(format, adUnitId, new HashMap<>(extraParameters), null);
            if (l != null) l.onAdLoaded(loaded);
        });
    }

    public void showAd() { showAd(null); }

    /**
     * The placement is ignored here, whereas the SDK attaches it to the shown ad, where
     * MaxAd.getPlacement returns it.
     */
    public void showAd(String placement) {
        final MaxAd ad = loaded;
        final MaxAdListener l = listener;
        if (ad == null || destroyed) {
            if (l != null) l.onAdDisplayFailed(ad, BlankMaxAd.error(-24, "Attempting to show ad that is not ready", adUnitId));
            return;
        }
        loaded = null;
        boolean ok = BlankFullScreenAd.show(activity, AppLovinFullscreenActivity.class, format.getLabel() + " " + adUnitId, new BlankFullScreenAd.Events() {
            @Override public void onShown() {
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                started(ad);
            }
            @Override public void onClicked() { if (listener != null) listener.onAdClicked(ad); }
            @Override public void onClosed() {
                completed(ad);
                if (listener != null) listener.onAdHidden(ad);
            }
        });
        if (!ok && l != null) l.onAdDisplayFailed(ad, BlankMaxAd.error(-23, "Activity can not show the ad", adUnitId));
    }

    void started(MaxAd ad) {}

    void completed(MaxAd ad) {}

    public void destroy() {
        destroyed = true;
        loaded = null;
        listener = null;
        revenueListener = null;
    }
}

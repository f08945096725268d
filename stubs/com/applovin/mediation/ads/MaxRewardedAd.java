// Stand-in for AppLovin MAX SDK (not served here): MaxRewardedAd (one instance per ad unit); closing the blank ad completes it and rewards the user.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) { super(adUnitId, MaxAdFormat.REWARDED, activity); }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.destroyed) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    @Override void started(MaxAd ad) {
        if (listener instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
    }

    /**
     * Closing the blank ad always reports completion and a reward, whereas the SDK rewards only a
     * view it counts as complete.
     */
    @Override void completed(MaxAd ad) {
        if (listener instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
            l.onRewardedVideoCompleted(ad);
            l.onUserRewarded(ad, new MaxReward() {});
        }
    }

    @Override public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) { INSTANCES.remove(adUnitId, this); }
    }
}

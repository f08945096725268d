// Stand-in for Google Mobile Ads SDK: Ad Manager's AdManagerInterstitialAd.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    AdManagerInterstitialAd(String adUnitId) { super(adUnitId); }

    /**
     * The context and the request go unused here, unlike the SDK's load, which sends the request.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        deliver(adUnitId, callback, () -> new AdManagerInterstitialAd(adUnitId));
    }
}

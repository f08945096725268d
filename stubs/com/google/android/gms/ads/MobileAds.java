// Stand-in for Google Mobile Ads SDK (play-services-ads is not served here): MobileAds; init succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import standin.BlankFullScreenAd;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final InitializationStatus status = new InitializationStatus(true);
        if (listener != null) BlankFullScreenAd.post(() -> listener.onInitializationComplete(status));
    }

    public static void setAppMuted(boolean muted) {}
}

// Stand-in for AppLovin MAX SDK (not served here): AppLovinSdkUtils.
package com.applovin.sdk;

import android.content.Context;
import android.os.Looper;
import standin.BlankFullScreenAd;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {}

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else BlankFullScreenAd.post(r);
    }

    public static int pxToDp(Context context, int px) {
        return (int) Math.ceil(px / context.getResources().getDisplayMetrics().density);
    }
}

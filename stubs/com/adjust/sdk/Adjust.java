// Stand-in for the Adjust SDK's static facade (com.adjust.sdk:adjust-android, not served here): forwards to the
// default AdjustInstance, which keeps what the code hands it.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static void onCreate(AdjustConfig config) {
        defaultInstance.onCreate(config);
    }

    public static void onResume() {
        defaultInstance.onResume();
    }

    public static void onPause() {
        defaultInstance.onPause();
    }

    public static void setEnabled(boolean enabled) {
        defaultInstance.setEnabled(enabled);
    }

    public static boolean isEnabled() {
        return defaultInstance.isEnabled();
    }

    public static String getAdid() {
        return defaultInstance.getAdid();
    }

    public static void gdprForgetMe(Context context) {
        defaultInstance.gdprForgetMe(context);
    }

    public static void setPushToken(String token, Context context) {
        defaultInstance.setPushToken(token, context);
    }

    /**
     * The default instance in this stub drops events and ad revenue, whereas the Adjust SDK sends
     * them to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        defaultInstance.trackEvent(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        defaultInstance.trackAdRevenue(adRevenue);
    }
}

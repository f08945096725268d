// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): AdRegistration (app key and settings).
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    private static DTBAdNetworkInfo adNetworkInfo;
    private final String appKey;

    private AdRegistration(String appKey) { this.appKey = appKey; }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        return instance;
    }

    public static synchronized boolean isInitialized() { return instance != null && !instance.appKey.isEmpty(); }

    public static void setMRAIDSupportedVersions(String[] versions) {}

    public static void setMRAIDPolicy(MRAIDPolicy policy) {}

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) { adNetworkInfo = info; }

    public static DTBAdNetworkInfo getAdNetworkInfo() { return adNetworkInfo; }

    /**
     * These do nothing in this stub; in the APS SDK they switch on test bids and SDK logging.
     */
    public static void enableTesting(boolean enable) {}
    public static void enableLogging(boolean enable) {}
}

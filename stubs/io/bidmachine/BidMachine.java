// Stand-in for BidMachine SDK (not served here): BidMachine; init succeeds.
package io.bidmachine;

import android.content.Context;
import standin.BlankFullScreenAd;

public final class BidMachine {
    private static volatile boolean initialized;

    private BidMachine() {}

    public static void initialize(Context context, String id, InitializationCallback callback) {
        // Init always succeeds here without a network call, and the id is ignored.
        BlankFullScreenAd.post(() -> {
            initialized = true;
            if (callback != null) callback.onInitialized();
        });
    }

    public static boolean isInitialized() { return initialized; }

    private static boolean testMode;
    public static void setSubjectToGDPR(Boolean subject) {}
    public static void setConsentConfig(boolean given, String tcf) {}
    public static void setUSPrivacyString(String value) {}
    public static void setLoggingEnabled(boolean enabled) {}
    public static void setTestMode(boolean enabled) { testMode = enabled; }
    public static boolean isTestMode() { return testMode; }
}

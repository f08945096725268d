// Stand-in for BidMachine SDK (not served here): BidMachine; init succeeds.
package io.bidmachine;

import android.content.Context;
import standin.BlankFullScreenAd;

public final class BidMachine {
    private static volatile boolean initialized;
    private static String sourceId;

    private BidMachine() {}

    public static void initialize(Context context, String id, InitializationCallback callback) {
        sourceId = id;
        BlankFullScreenAd.post(() -> {
            initialized = true;
            if (callback != null) callback.onInitialized();
        });
    }

    public static boolean isInitialized() { return initialized; }

    private static Boolean subjectToGdpr;
    private static boolean consentGiven, loggingEnabled, testMode;
    private static String consentString, usPrivacyString;
    public static void setSubjectToGDPR(Boolean subject) { subjectToGdpr = subject; }
    public static void setConsentConfig(boolean given, String tcf) { consentGiven = given; consentString = tcf; }
    public static void setUSPrivacyString(String value) { usPrivacyString = value; }
    public static void setLoggingEnabled(boolean enabled) { loggingEnabled = enabled; }
    public static void setTestMode(boolean enabled) { testMode = enabled; }
    public static boolean isTestMode() { return testMode; }
}

// Stand-in for Fyber Marketplace (Inneractive) SDK (not served here): InneractiveAdManager takes the consent and log level.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
    private InneractiveAdManager() {}

    public static void setGdprConsent(boolean consent) {}

    public static void setGdprConsentString(String value) {}

    public static void setUSPrivacyString(String value) {}

    public static void setLogLevel(int level) {}
}

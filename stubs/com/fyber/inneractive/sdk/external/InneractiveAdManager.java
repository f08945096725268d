// Stand-in for Fyber Marketplace (Inneractive) SDK (not served here): InneractiveAdManager keeps the consent given.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static String usPrivacyString;
    private static int logLevel;

    private InneractiveAdManager() {}

    public static void setGdprConsent(boolean consent) { gdprConsent = consent; }

    public static Boolean getGdprUserConsent() { return gdprConsent; }

    public static void setGdprConsentString(String value) { gdprConsentString = value; }

    public static String getGdprConsentString() { return gdprConsentString; }

    public static void setUSPrivacyString(String value) { usPrivacyString = value; }

    public static String getUSPrivacyString() { return usPrivacyString; }

    public static void setLogLevel(int level) { logLevel = level; }
}

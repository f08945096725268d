// Stand-in for Vungle SDK (not served here): Vungle keeps the consent statuses it is given.
package com.vungle.warren;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static Consent consent;
    private static String consentMessageVersion;
    private static Consent ccpaStatus;

    private Vungle() {}

    public static void updateConsentStatus(Consent status, String messageVersion) { consent = status; consentMessageVersion = messageVersion; }

    public static Consent getConsentStatus() { return consent; }

    public static void updateCCPAStatus(Consent status) { ccpaStatus = status; }

    public static Consent getCCPAStatus() { return ccpaStatus; }
}

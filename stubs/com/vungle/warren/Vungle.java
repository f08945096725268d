// Stand-in for Vungle SDK (not served here): Vungle takes the consent statuses.
package com.vungle.warren;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private Vungle() {}

    public static void updateConsentStatus(Consent status, String messageVersion) {}

    public static void updateCCPAStatus(Consent status) {}
}

// Stand-in for Ogury Choice Manager (not served here): takes the external TCF v2 consent.
package com.ogury.cm;

public final class OguryChoiceManagerExternal {
    private OguryChoiceManagerExternal() {}

    public static final class TcfV2 {
        private TcfV2() {}

        public static void setConsent(String tcfString) {}
    }
}

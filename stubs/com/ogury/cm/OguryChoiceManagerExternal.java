// Stand-in for Ogury Choice Manager (not served here): the external TCF v2 consent it is given.
package com.ogury.cm;

public final class OguryChoiceManagerExternal {
    private OguryChoiceManagerExternal() {}

    public static final class TcfV2 {
        private static String consent;

        private TcfV2() {}

        public static void setConsent(String tcfString) { consent = tcfString; }

        public static String getConsent() { return consent; }
    }
}

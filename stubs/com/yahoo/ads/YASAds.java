// Stand-in for Yahoo Mobile SDK (not served here): YASAds keeps the consents and flags it is given.
package com.yahoo.ads;

import java.util.ArrayList;
import java.util.List;

public final class YASAds {
    private static final List<Consent> consents = new ArrayList<>();
    private static boolean gdprApplies, ccpaApplies;
    private static int logLevel;

    private YASAds() {}

    public static synchronized void addConsent(Consent consent) {
        consents.removeIf(c -> c.getClass() == consent.getClass());
        consents.add(consent);
    }

    public static synchronized List<Consent> getConsents() { return new ArrayList<>(consents); }

    public static void applyGdpr() { gdprApplies = true; }

    public static void applyCcpa() { ccpaApplies = true; }

    public static void setLogLevel(int level) { logLevel = level; }
}

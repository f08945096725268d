// Stand-in for AppLovin MAX SDK (not served here): AppLovinPrivacySettings (takes the consent flags).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent, Context context) {}

    public static void setDoNotSell(boolean value, Context context) {}
}

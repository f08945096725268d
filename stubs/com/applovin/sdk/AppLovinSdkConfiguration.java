// Stand-in for AppLovin MAX SDK (not served here): AppLovinSdkConfiguration, what init answers (the device's country).
package com.applovin.sdk;

import java.util.Locale;

public final class AppLovinSdkConfiguration {
    public String getCountryCode() { return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT); }
}

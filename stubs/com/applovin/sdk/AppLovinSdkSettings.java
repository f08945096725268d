// Stand-in for AppLovin MAX SDK (not served here): AppLovinSdkSettings.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    public void setVerboseLogging(boolean enabled) {}

    public void setCreativeDebuggerEnabled(boolean enabled) {}

    public void setExtraParameter(String key, String value) {}
}

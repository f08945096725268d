// Stand-in for AppLovin MAX SDK (not served here): AppLovinSdkSettings.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean enabled) { verboseLogging = enabled; }

    public boolean isVerboseLoggingEnabled() { return verboseLogging; }

    private boolean creativeDebuggerEnabled = true;
    private final java.util.Map<String, String> extraParameters = new java.util.HashMap<>();

    public void setCreativeDebuggerEnabled(boolean enabled) { creativeDebuggerEnabled = enabled; }

    public boolean isCreativeDebuggerEnabled() { return creativeDebuggerEnabled; }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    public java.util.Map<String, String> getExtraParameters() { return extraParameters; }
}

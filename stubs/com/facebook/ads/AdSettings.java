// Stand-in for Facebook Audience Network SDK (not served here): AdSettings takes the data processing options, debug build and test mode flags.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {}

    public static void setDataProcessingOptions(String[] options) { setDataProcessingOptions(options, 0, 0); }

    public static void setDataProcessingOptions(String[] options, int countryCode, int stateCode) {}

    public static void setDebugBuild(boolean value) {}

    public static void setTestMode(boolean value) {}
}

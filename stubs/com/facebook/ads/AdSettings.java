// Stand-in for Facebook Audience Network SDK (not served here): AdSettings keeps what it is given.
package com.facebook.ads;

public final class AdSettings {
    private static String[] dataProcessingOptions = new String[0];
    private static int country, state;
    private static boolean debugBuild, testMode;

    private AdSettings() {}

    public static void setDataProcessingOptions(String[] options) { setDataProcessingOptions(options, 0, 0); }

    public static void setDataProcessingOptions(String[] options, int countryCode, int stateCode) {
        dataProcessingOptions = options.clone();
        country = countryCode;
        state = stateCode;
    }

    public static String[] getDataProcessingOptions() { return dataProcessingOptions.clone(); }

    public static void setDebugBuild(boolean value) { debugBuild = value; }

    public static void setTestMode(boolean value) { testMode = value; }

    public static boolean isTestMode() { return testMode; }
}

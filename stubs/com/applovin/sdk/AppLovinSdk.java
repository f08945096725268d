// Stand-in for AppLovin MAX SDK (not served here): AppLovinSdk (one per app; its settings; init succeeds on the main thread; it follows the app's activities so that an ad shows over the one in front).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        standin.BlankFullScreenAd.track(context);
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() { return settings; }

    public interface SdkInitializationListener { void onSdkInitialized(AppLovinSdkConfiguration configuration); }

    private String mediationProvider;
    private AppLovinSdkConfiguration configuration;

    public void setMediationProvider(String provider) { mediationProvider = provider; }

    public String getMediationProvider() { return mediationProvider; }

    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkUtils.runOnUiThread(() -> {
            if (configuration == null) configuration = new AppLovinSdkConfiguration();
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }
}

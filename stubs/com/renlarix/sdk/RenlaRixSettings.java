// Stand-in for the RenlaRix ad SDK (a vendor not served here): RenlaRixSettings takes the settings.
package com.renlarix.sdk;

import com.renlarix.sdk.video.ClickthroughBehaviour;

public final class RenlaRixSettings {
    private RenlaRixSettings() {}
    public static void setVideoClickthroughBehaviour(ClickthroughBehaviour behaviour) {}
    public static void setMaxInterstitialCloseButtonDelayInSeconds(float seconds) {}
    public static void setTestMode(boolean enabled) {}
}

// Stand-in for the RenlaRix ad SDK (a vendor not served here): RenlaRixSettings keeps the settings it is given.
package com.renlarix.sdk;

import com.renlarix.sdk.video.ClickthroughBehaviour;

public final class RenlaRixSettings {
    private static ClickthroughBehaviour clickthroughBehaviour;
    private static float closeButtonDelaySeconds;
    private static boolean testMode;
    private RenlaRixSettings() {}
    public static void setVideoClickthroughBehaviour(ClickthroughBehaviour behaviour) { clickthroughBehaviour = behaviour; }
    public static void setMaxInterstitialCloseButtonDelayInSeconds(float seconds) { closeButtonDelaySeconds = seconds; }
    public static void setTestMode(boolean enabled) { testMode = enabled; }
}

// Stand-in for the Facebook SDK's FacebookSdk switches (not served here).
package com.facebook;

public class FacebookSdk {
    private static boolean autoLogAppEventsEnabled = true;

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}

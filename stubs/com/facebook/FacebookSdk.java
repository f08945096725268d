// Stand-in for the Facebook SDK's FacebookSdk switches (not served here).
package com.facebook;

public class FacebookSdk {
    public static void setAutoLogAppEventsEnabled(boolean enabled) {}
}

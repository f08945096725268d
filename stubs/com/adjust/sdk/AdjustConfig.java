// Stand-in for the Adjust SDK's AdjustConfig (not served here).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment) {}

    public void setSendInBackground(boolean sendInBackground) {}
}

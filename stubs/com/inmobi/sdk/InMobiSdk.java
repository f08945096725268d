// Stand-in for InMobi SDK (not served here): InMobiSdk; init succeeds for a non-empty account id.
package com.inmobi.sdk;

import android.content.Context;
import org.json.JSONObject;
import standin.BlankFullScreenAd;

public final class InMobiSdk {
    private static volatile boolean initialized;

    private InMobiSdk() {}

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        BlankFullScreenAd.post(() -> {
            // Any non-empty id succeeds here; InMobi rejects account ids its servers do not
            // recognize.
            Error error = (accountId == null || accountId.isEmpty()) ? new Error("Account id is empty") : null;
            initialized = error == null;
            if (listener != null) listener.onInitializationComplete(error);
        });
    }

    public static boolean isSDKInitialized() { return initialized; }

    public enum LogLevel { ERROR, DEBUG }
    public static void setLogLevel(LogLevel level) {}
}

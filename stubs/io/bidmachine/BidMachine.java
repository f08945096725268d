// Stand-in for BidMachine SDK (not served here): BidMachine; init succeeds.
package io.bidmachine;

import android.content.Context;
import standin.BlankFullScreenAd;

public final class BidMachine {
    private static volatile boolean initialized;
    private static String sourceId;

    private BidMachine() {}

    public static void initialize(Context context, String id, InitializationCallback callback) {
        sourceId = id;
        BlankFullScreenAd.post(() -> {
            initialized = true;
            if (callback != null) callback.onInitialized();
        });
    }

    public static boolean isInitialized() { return initialized; }
}

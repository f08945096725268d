// Stand-in for Mintegral (MBridge) SDK (not served here): MBridgeSDKFactory with the one SDK object, which takes
// the consent values.
package com.mbridge.msdk.out;

import android.content.Context;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {}

    public static MBridgeSDK getMBridgeSDK() { return SDK; }

    public static final class MBridgeSDK {
        public void setConsentStatus(Context context, int status) {}

        public void setDoNotTrackStatus(boolean value) {}
    }
}

// Stand-in for Mintegral (MBridge) SDK (not served here): MBridgeSDKFactory with the one SDK object, which keeps
// the consent values it is given.
package com.mbridge.msdk.out;

import android.content.Context;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {}

    public static MBridgeSDK getMBridgeSDK() { return SDK; }

    public static final class MBridgeSDK {
        private int consentStatus = -1;
        private boolean doNotTrack;

        public void setConsentStatus(Context context, int status) { consentStatus = status; }

        public int getConsentStatus() { return consentStatus; }

        public void setDoNotTrackStatus(boolean value) { doNotTrack = value; }

        public boolean getDoNotTrackStatus() { return doNotTrack; }
    }
}

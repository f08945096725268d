// Stand-in for Mintegral (MBridge) SDK (not served here): MBridgeConstans.
package com.mbridge.msdk;

public final class MBridgeConstans {
    public static boolean DEBUG = false;

    private MBridgeConstans() {}
}

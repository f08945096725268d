/*
 * Sets Mintegral's global DEBUG flag from the testing flag, running the write on the UI thread
 * through AppLovinSdkUtils.
 */
package com.lorrafen.ads.fragmentation

import com.applovin.sdk.AppLovinSdkUtils
import com.mbridge.msdk.MBridgeConstans

internal object MintegralDebugToggle {
    fun setDebugAsync(enabled: Boolean) {
        AppLovinSdkUtils.runOnUiThread { applyDebugFlag(enabled) }
    }

    private fun applyDebugFlag(enabled: Boolean) {
        MBridgeConstans.DEBUG = enabled
    }
}

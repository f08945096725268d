/*
 * Maps the testing flag to Inneractive's log level, using Android's Log.VERBOSE when enabled and
 * Log.ERROR when disabled.
 */
package com.lorrafen.ads.fragmentation

import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdManager

internal object InneractiveDebugToggle {
    fun applyLogLevel(enabled: Boolean) {
        if (enabled) {
            InneractiveAdManager.setLogLevel(Log.VERBOSE)
        } else {
            InneractiveAdManager.setLogLevel(Log.ERROR)
        }
    }
}

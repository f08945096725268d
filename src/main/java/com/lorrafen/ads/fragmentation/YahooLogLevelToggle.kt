/*
 * Switches Yahoo ads logging to verbose when testing is enabled and to error-only otherwise.
 */
package com.lorrafen.ads.fragmentation

import com.yahoo.ads.YASAds

internal object YahooLogLevelToggle : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        val logLevel = if (enable) {
            android.util.Log.VERBOSE
        } else {
            android.util.Log.ERROR
        }
        YASAds.setLogLevel(logLevel)
    }
}

/*
 * Turns IronSource adapter debugging on or off from the testing flag.
 */
package com.lorrafen.ads.fragmentation

import com.ironsource.mediationsdk.IronSource

internal object IronSourceDebugToggle {
    fun applyAdaptersDebug(enabled: Boolean) {
        IronSource.setAdaptersDebug(enabled)
    }
}

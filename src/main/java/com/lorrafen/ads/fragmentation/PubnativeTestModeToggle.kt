/*
 * Switches HyBid test mode on or off from the testing flag.
 */
package com.lorrafen.ads.fragmentation

import net.pubnative.lite.sdk.HyBid

internal object PubnativeTestModeToggle {
    fun applyTestMode(enabled: Boolean) {
        HyBid.setTestMode(enabled)
    }
}

package com.lorrafen.ads.fragmentation

import com.renlarix.sdk.RenlaRixSettings

internal object RenlaRixTestModeToggle {
    /**
     * Switches RenlaRix test mode on or off globally.
     */
    fun applyTestMode(enabled: Boolean) {
        RenlaRixSettings.setTestMode(enabled)
    }
}

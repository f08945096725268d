/*
 * Enables Ogury logging at DEBUG when testing is on, otherwise at ERROR.
 */
package com.lorrafen.ads.fragmentation

import com.ogury.core.OguryLog

internal object OguryLogToggle {
    fun applyLogLevel(enabled: Boolean) {
        val logLevel = if (enabled) OguryLog.Level.DEBUG else OguryLog.Level.ERROR
        OguryLog.enable(logLevel)
    }
}

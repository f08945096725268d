/*
 * Maps the testing flag to InMobi logging: DEBUG when on, ERROR otherwise.
 */
package com.lorrafen.ads.fragmentation

import com.inmobi.sdk.InMobiSdk

internal object InMobiDebugToggle {
    fun applyLogLevel(enabled: Boolean) {
        InMobiSdk.setLogLevel(if (enabled) InMobiSdk.LogLevel.DEBUG else InMobiSdk.LogLevel.ERROR)
    }
}

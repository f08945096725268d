/*
 * Switches Unity Ads debug mode from the testing flag.
 */
package com.lorrafen.ads.fragmentation

import com.unity3d.ads.UnityAds

internal object UnityDebugToggle {
    fun applyDebugMode(enabled: Boolean) {
        UnityAds.setDebugMode(enabled)
    }
}

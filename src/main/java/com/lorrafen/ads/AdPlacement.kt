/*
 * Enumerates four ad placements, each carrying a private lowercase label string.
 */
package com.lorrafen.ads

internal enum class AdPlacement(private val label: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    PROMO_MAIN("main")
}

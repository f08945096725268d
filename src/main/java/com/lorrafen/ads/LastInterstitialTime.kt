package com.lorrafen.ads

/**
 * Implemented by LastInterstitialTracker, where 0 means no show has been seen yet.
 */
internal interface LastInterstitialTime {
    /**
     * Last shown ad time
     * */
    val lastShownTime: Long
}

/*
 * Records the clock time of the latest interstitial event equal to 4 and exposes it through
 * LastInterstitialTime.
 */
package com.lorrafen.ads

import io.reactivex.Observable
import util.time.Clock

internal class LastInterstitialTracker(
    interstitialObservable: Observable<Int>,
    calendar: Clock
) : LastInterstitialTime {

    /**
     * Reads 0 until the first matching event arrives; later matches overwrite it.
     */
    override var lastShownTime: Long = 0
        private set

    init {
        interstitialObservable
            .filter {
                it == 4
            }
            .subscribe {
                lastShownTime = calendar.currentTimeMillis
            }
    }
}

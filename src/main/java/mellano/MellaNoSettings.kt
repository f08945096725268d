package mellano

import lv.r_2

/**
 * Keeps track of the elapsed time in seconds.
 */
interface MellaNoSettings {

    /**
     * Counted in seconds; MellaNoTracker adds one per active second.
     */
    var elapsedSeconds: Long

    fun elapsedSecondsStream(): r_2<Long>
}

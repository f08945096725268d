package mellano

import io.reactivex.Observable

/**
 * Keeps track of the elapsed time in seconds.
 */
interface MellaNoSettings {

    /**
     * Counted in seconds; MellaNoTracker adds one per active second.
     */
    var elapsedSeconds: Long

    fun elapsedSecondsStream(): Observable<Long>
}

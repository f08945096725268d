/*
 * Counts seconds while the session is in an active state and reports multiples of 30, 60 and 120
 * minutes. State changes start or stop a one-second timer, and each tick adds one to the counter
 * in settings. That counter's stream drives the threshold checks, so counting and reporting meet
 * only through settings.
 */
package mellano

import app.session2.SessionTracker
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Report time spent on ads.
 */
class MellaNoTracker(
        sessionTracker: SessionTracker,
        private val settings: MellaNoSettings,
        private val logger: MellaNoReporter
) {

    private var timerDisposable: Disposable? = null

    /**
     * distinctUntilChanged turns each active or inactive transition into a single start or stop.
     * skip(1) drops the first value the elapsed stream emits, so that value never triggers a
     * report.
     */
    init {
        //Listen app activity
        sessionTracker.observeSessions()
                .switchMap { event -> event.stateObservable() }
                // States 101 and 103 count as active
                .map { state -> state == 101 || state == 103 }
                .distinctUntilChanged()
                .subscribe { onNewActiveState(it) }

        //Report elapsed time
        settings.elapsedSecondsStream()
                .observeOn(Schedulers.computation())
                .skip(1)
                .subscribe { onElapsedTimeChanged(it) }
    }

    private fun onNewActiveState(isActive: Boolean) {
        if (isActive) {
            onActive()
        } else {
            onInactive()
        }
    }

    /**
     * Report every 30, 60 and 120 mins.
     */
    private fun onElapsedTimeChanged(elapsedTime: Long) {
        // The checks are independent. At 7200 seconds all three fire, while at 5400 only the
        // 30-minute one does.
        if (elapsedTime % 1800 == 0L) {
            logger.onMellaNo30Mins()
        }

        if (elapsedTime % 3600 == 0L) {
            logger.onMellaNo60Mins()
        }

        if (elapsedTime % 7200 == 0L) {
            logger.onMellaNo120Mins()
        }
    }

    private fun onActive() {
        startTimer()
    }

    private fun onInactive() {
        stopTimer()
    }

    private fun startTimer() {
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe { onOneSecond(it) }
    }

    private fun onOneSecond(second: Long) {
        settings.let {
            // The interval's own tick index is ignored, so the total carries over when the timer
            // stops and restarts.
            it.elapsedSeconds += 1
        }
    }

    private fun stopTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }
}

package mellano

import app.session2.SessionTracker
import lv.r_2
import ov.b_2
import java.util.concurrent.TimeUnit

/**
 * Report time spent on ads.
 */
class MellaNoTracker(
        sessionTracker: SessionTracker,
        private val settings: MellaNoSettings,
        private val logger: MellaNoReporter
) {

    private var timerDisposable: b_2? = null

    init {
        //Listen app activity
        sessionTracker.asObservable()
                .N { event -> event.stateObservable() }
                // States 101 and 103 count as active
                .j0 { state -> state == 101 || state == 103 }
                .y()
                .F0 { onNewActiveState(it) }

        //Report elapsed time
        settings.elapsedSecondsStream()
                .r0(mw.a_2.a())
                .B0(1)
                .F0 { onElapsedTimeChanged(it) }
    }

    /**
     * The timer runs only while active, so only active time accrues.
     */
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
        // 1800 s is 30 min, so at 3600 both the 30 and 60 checks fire, and at 7200 all three fire.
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
        timerDisposable = r_2.g0(1, TimeUnit.SECONDS)
                .K0(mw.a_2.a())
                .F0 { onOneSecond(it) }
    }

    private fun onOneSecond(second: Long) {
        settings.let {
            // Only the stored count changes here; milestones are reported from
            // elapsedSecondsStream.
            it.elapsedSeconds += 1
        }
    }

    private fun stopTimer() {
        timerDisposable?.e()
        // With the reference cleared, the next active state starts a fresh timer.
        timerDisposable = null
    }
}

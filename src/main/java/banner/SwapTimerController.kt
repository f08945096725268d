/*
 * Drives a one-shot swap timer that runs only while resumed. startTimer creates the timer but
 * starts it only if resumed. Pause and resume stop and restart the same timer without discarding
 * it, and stopTimer discards it. On firing, the timer is cleared before onSwapRequest, so the
 * callback can start a new one.
 */
package banner

import banner3.BannerNetwork
import util.timer.OneTimeTimer
import util.timer.Timer2

internal class SwapTimerController(
    private val onSwapRequest: () -> Unit
) {

    private var timer: Timer2? = null
    /**
     * Starts false, so a timer created before the first resumeTimer waits.
     */
    private var resumed = false

    fun startTimer(delayMillis: Long) {
        if (timer != null) {
            BannerNetwork.logWarning("[Swap] Timer already exists")
            return
        }

        val newTimer = OneTimeTimer(delayMillis, BannerNetwork) {
            BannerNetwork.logConfig("[Swap] Timer finish")
            timer = null
            onSwapRequest.invoke()
        }
        // The timer is stored even when not started, so a later resumeTimer starts it.
        timer = newTimer

        if (resumed) {
            BannerNetwork.logConfig("[Swap] Timer start")
            newTimer.start()
        }
    }

    fun pauseTimer() {
        BannerNetwork.logFine("[Swap] Timer pause request")
        resumed = false
        timer?.let {
            BannerNetwork.logConfig("[Swap] Timer pause")
            it.stop()
        }
    }

    fun resumeTimer() {
        BannerNetwork.logFine("[Swap] Timer resume request")
        resumed = true
        timer?.let {
            BannerNetwork.logConfig("[Swap] Timer resume")
            it.start()
        }
    }

    fun stopTimer() {
        BannerNetwork.logFine("[Swap] Timer stop request")
        timer?.let {
            BannerNetwork.logConfig("[Swap] Timer stop")
            it.stop()
        }
        timer = null
    }

    /**
     * A paused timer still counts as pending, so no immediate swap happens then.
     */
    fun requestSwapIfIdle() {
        if (timer == null) {
            onSwapRequest.invoke()
        }
    }

}

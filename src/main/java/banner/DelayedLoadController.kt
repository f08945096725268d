/*
 * Schedules one delayed load request on a one-shot timer and ignores further starts while it is
 * pending. When the timer fires, it clears itself and then requests the load only if the app is in
 * the foreground. stop cancels the pending timer and clears it.
 */
package banner

import app.lifecycle.ApplicationTracker as LifecycleTracker
import banner3.BannerNetwork
import util.timer.OneTimeTimer
import util.timer.Timer2

internal class DelayedLoadController(
    private val applicationTracker: LifecycleTracker,
    private val onDelayedLoadRequest: () -> Unit,
    private val tag: String
) {

    private var timer: Timer2? = null

    val isRunning: Boolean
        get() = timer != null

    fun start(delayMillis: Long) {
        if (isRunning) {
            BannerNetwork.logFine("$tag Start skipped, already in progress")
            return
        }
        val newTimer = OneTimeTimer(delayMillis, BannerNetwork) {
            BannerNetwork.logConfig("$tag Timer finish")
            // The timer is cleared before the callback, so isRunning is false and a start made
            // from onDelayedLoadRequest is not skipped.
            timer = null

            // In the background a fired timer is dropped, not retried; a new start is needed.
            if (applicationTracker.isForeground) {
                onDelayedLoadRequest()
            }
        }
        BannerNetwork.logConfig("$tag Timer start: ${delayMillis}ms")
        newTimer.start()
        timer = newTimer
    }

    fun stop() {
        BannerNetwork.logFine("$tag Timer stop request")
        timer?.let {
            BannerNetwork.logConfig("$tag Timer stop")
            it.stop()
        }
        timer = null
    }
}

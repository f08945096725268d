package timer

import android.os.SystemClock
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as a_2
import io.reactivex.rxjava3.disposables.SerialDisposable as f_2

/**
 * Interval timer that can be stopped and started again without losing the part of the interval that already passed.
 *
 * On start onIntervalStart is called at once. On every tick onIntervalEnd is called, followed by onIntervalStart.
 * When stopped, the delay before the next tick is corrected, so a started again timer ticks after the rest of the interval.
 *
 * @param intervalMillis period between ticks
 * @param delayMillis delay before the first tick, defaults to intervalMillis
 * @param onIntervalStart is called at start and after every onIntervalEnd
 * @param onIntervalEnd is called on every tick, before the next onIntervalStart
 */
class IntervalTimer(private val intervalMillis: Long,
                    private var delayMillis: Long = intervalMillis,
                    private val onIntervalStart: () -> Unit,
                    private val onIntervalEnd: () -> Unit) : Stoppable {

    private val running = AtomicBoolean()
    private var disposable = f_2()
    private var startTimeMillis = 0L

    private fun restartInterval() {
        onIntervalEnd()
        onIntervalStart()
    }

    /**
     * Starts or resumes timer
     */
    fun start() {
        // Only the call that flips running from false to true goes on, so a second start() while
        // running is ignored.
        if (!running.compareAndSet(false, true)) return

        // Taken before onIntervalStart, so the callback's run time counts toward the elapsed
        // interval.
        startTimeMillis = SystemClock.elapsedRealtime()
        onIntervalStart()

        // After a stop, delayMillis holds only the rest of the interval, so the first tick comes
        // early.
        val tickDisposable = r_2
            .interval(delayMillis, intervalMillis, TimeUnit.MILLISECONDS)
            .observeOn(a_2.mainThread())
            .doOnNext { restartInterval() }
            .subscribe()

        disposable.set(tickDisposable)
    }

    /**
     * Stops or pauses timer.
     * Stopping or pausing timer does not lead to a new onIntervalStart and interval is corrected.
     */
    override fun stop() {
        // Ignored unless running, so a second stop() does not shorten delayMillis again.
        if (!running.compareAndSet(true, false)) return

        disposable.set(null)

        val executionTimeMs = SystemClock.elapsedRealtime() - startTimeMillis
        // Example with interval 1000 and delay 1000: stopped at 2500 ms, the delay becomes 1000 -
        // (1500 % 1000) = 500. Stopped at 300 ms, it becomes 700. intervalMillis must not be zero
        // here.
        if (executionTimeMs >= delayMillis) {
            delayMillis = intervalMillis - ((executionTimeMs - delayMillis) % intervalMillis)
        } else {
            delayMillis -= executionTimeMs
        }
    }
}

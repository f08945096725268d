/*
 * Fires onTick on the main thread once per period and keeps its phase across pauses. Stop records
 * the time left until the next tick, and the next start uses that as its first delay. An
 * AtomicBoolean makes repeated start or stop calls no-ops, and the SerialDisposable holds only the
 * live subscription.
 */
package util.timer

import android.os.SystemClock
import ads.module.EasyAdsBaseModule as AdsLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A timer with tick on fixed period.
 * @param periodMillis   Period in millis.
 * @param onTick         Tick callback.
 */
class IntervalTimer(
    private val tag: String,
    private val periodMillis: Long,
    private val onTick: () -> Unit
) : Timer2 {

    private val disposable = io.reactivex.rxjava3.disposables.SerialDisposable()
    private val started = AtomicBoolean(false)
    /**
     * Starts at 0, so the first start ticks at once.
     */
    private var remainingMillis = 0L
    private var startedAtMillis = 0L

    private fun tick() {
        AdsLog.logFine("$tag tick")
        onTick()
    }

    override fun start() {
        // Timer is already started
        if (started.compareAndSet(false, true).not()) {
            AdsLog.logFine("$tag start skipped, already started")
            return
        }

        startedAtMillis = SystemClock.elapsedRealtime()
        AdsLog.logFine("$tag started, ${remainingMillis}ms left")

        io.reactivex.rxjava3.core.Observable.interval(remainingMillis, periodMillis, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { tick() }
            .also { disposable.set(it) }
    }

    override fun stop() {
        // Timer is already stopped
        if (started.compareAndSet(true, false).not()) {
            AdsLog.logFine("$tag stop skipped, already stopped")
            return
        }

        // Stopping timer
        disposable.set(null)

        val elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis
        // Once a tick has fired, the time left is measured to the next period boundary. For
        // example, with 0 left, a period of 1000 and 2300 elapsed, the result is 1000 - 2300 %
        // 1000 = 700.
        remainingMillis = if (elapsedMillis >= remainingMillis) {
            // compensate period addition
            periodMillis - (elapsedMillis - remainingMillis) % periodMillis
        } else {
            // No tick yet, so elapsed time is just subtracted: 500 left after 200ms leaves 300.
            remainingMillis - elapsedMillis
        }

        AdsLog.logFine("$tag stopped, ${elapsedMillis}ms elapsed, ${remainingMillis}ms left")
    }
}

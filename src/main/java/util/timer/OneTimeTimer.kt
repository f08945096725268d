/*
 * Runs onComplete once on the main thread after delayMillis of total running time. Stop subtracts
 * the time run so far, so the next start waits only for the rest. The started flag makes repeated
 * start or stop calls no-ops, and the completed flag makes both no-ops once the callback has run.
 */
package util.timer

import android.os.SystemClock
import app.logging.TaggedLogger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A timer with fixed completion delay.
 * @param delayMillis Initial delay millis.
 * @param log        Logger.
 * @param onComplete Completion callback.
 */
class OneTimeTimer(
    private var delayMillis: Long,
    private val log: TaggedLogger,
    private val onComplete: () -> Unit
) : Timer2 {

    private val started = AtomicBoolean(false)
    private val completed = AtomicBoolean(false)

    private val disposable = io.reactivex.rxjava3.disposables.SerialDisposable()
    private var startedAtMillis = 0L

    /**
     * Started is cleared before completed is set. After completion, both start and stop return at
     * the completed check.
     */
    private fun complete() {
        log.logFine("[OneTimeTimer] completed")
        started.set(false)
        completed.set(true)
        onComplete.invoke()
    }

    override fun start() {
        // Timer is already completed
        if (completed.get()) {
            log.logFine("[OneTimeTimer] start skipped, already completed")
            return
        }

        // Timer is already started
        if (started.compareAndSet(false, true).not()) {
            log.logFine("[OneTimeTimer] start skipped, already started")
            return
        }

        // Only the latest start time is kept, because stop has already subtracted earlier runs
        // from delayMillis.
        startedAtMillis = SystemClock.elapsedRealtime()
        log.logFine("[OneTimeTimer] started, ${delayMillis}ms left")

        io.reactivex.rxjava3.core.Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { complete() }
            .also { disposable.set(it) }
    }

    override fun stop() {
        // Timer is completed
        if (completed.get()) {
            log.logFine("[OneTimeTimer] stop skipped, already completed")
            return
        }

        // Timer is not started yet
        if (started.compareAndSet(true, false).not()) {
            log.logFine("[OneTimeTimer] stop skipped, already stopped")
            return
        }

        // Stopping timer
        disposable.set(null)
        val elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis
        // For example, a delay of 5000 stopped after 1200 leaves 3800 for the next start.
        delayMillis -= elapsedMillis

        log.logFine("[OneTimeTimer] stopped, ${elapsedMillis}ms elapsed, ${delayMillis}ms left")
    }
}

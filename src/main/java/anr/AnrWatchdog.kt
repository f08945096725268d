/*
 * Detects main-thread stalls. A background interval posts a tick to the main looper every
 * intervalMs, and a debounce over those ticks emits an AnrReport only once no tick has arrived for
 * timeoutMs. The class acts as the source for an Observable and sets itself as the emitter's
 * disposable. Disposing the subscription therefore disposes both internal subscriptions.
 */
package anr

import ads.module.EasyAdsModule
import android.os.Debug
import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

internal class AnrWatchdog(
    private val timeoutMs: Long = 5000L,
    private val intervalMs: Long = 500L
) : ObservableOnSubscribe<AnrReport>,
    Disposable {

    private val tickSubject = PublishSubject.create<Unit>()
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable is reused for every post instead of allocating one per tick.
     */
    private val tickRunnable = Runnable { emitTick() }

    override fun subscribe(emitter: ObservableEmitter<AnrReport>) {
        emitter.setDisposable(this)
        scheduleAnrCheck(emitter)
    }

    private fun scheduleAnrCheck(emitter: ObservableEmitter<AnrReport>) {
        // When a debugger is attached at subscribe time, nothing is scheduled and this emitter
        // never reports.
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            return
        }

        // Ticks go through the main looper; while it runs they keep resetting the debounce,
        // so a report is only produced once no tick arrived for timeoutMs.
        val tickDisposable = Observable.interval(intervalMs, TimeUnit.MILLISECONDS)
            .subscribe { mainHandler.post(tickRunnable) }
        disposables.add(tickDisposable)

        // With the defaults, ticks every 500 ms keep restarting a 5000 ms window. After the main
        // thread blocks for 5000 ms, the last tick is released once, and another report needs
        // ticks to resume and stop again.
        val anrDisposable: Disposable = tickSubject
            .toFlowable(BackpressureStrategy.MISSING)
            .debounce(timeoutMs, TimeUnit.MILLISECONDS)
            .map { AnrReport(timeoutMs, Looper.getMainLooper().thread.stackTrace) }
            .subscribe {
                EasyAdsModule.logWarning("ANR Detected: $it")
                emitter.onNext(it)
            }
        disposables.add(anrDisposable)
    }

    private fun emitTick() {
        tickSubject.onNext(Unit)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed(): Boolean {
        return false
    }
}

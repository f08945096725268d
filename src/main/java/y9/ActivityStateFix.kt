/*
 * Reports ad status to subclasses through applyState by watching which activity is resumed, using
 * two Rx chains over the tracker's activity events. enable starts both chains and disable disposes
 * both. disposeActivityTracking stops only the one-shot NOT_SHOWN chain. Both chains ignore events
 * for any activity other than the one the tracker currently reports as resumed, and both deliver
 * results on the Android main thread.
 */
package y9

import lifecycle.activity.ActivityProvider
import android.app.Activity
import androidx.annotation.CallSuper
import com.lorrafen.ads.isAdActivity
import com.lorrafen.ads.isNotAdActivity
import app.logging.TaggedLogger
import io.reactivex.Observable as r_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Once a non-ad activity is the resumed one, [AdStatus.NOT_SHOWN] is applied via [applyState]
 * after [timeoutSeconds].
 *
 * For each event 102 of the resumed activity, [AdStatus.SHOWN] or [AdStatus.CLOSED] is derived
 * from it and, when it changes, applied via [applyState] after [retryDelaySeconds].
 */
internal abstract class ActivityStateFix(
    private val activityTracker: ActivityProvider,
    private val timeoutSeconds: Long = 3L,
    private val retryDelaySeconds: Long = 2L,
    private val stateObservable: r_2<Int>,
    private val log: TaggedLogger,
) {

    /**
     * The disposable is set to null after disposal, so disable and disposeActivityTracking can run
     * more than once.
     */
    private var activityDisposable: Disposable? = null
    private var stateDisposable: Disposable? = null

    private fun observeActivityChanges() {
        // Emits the activity that is already resumed, if there is one, and then completes.
        // startWith places it ahead of tracker events, so a screen resumed before enable is still
        // checked.
        val currentActivity = r_2
            .create<Activity> { emitter ->
                activityTracker.getResumedActivity()?.let { emitter.onNext(it) }
                emitter.onComplete()
            }
        // debounce waits until no qualifying event has arrived for timeoutSeconds. With the
        // default of 3, resuming non-ad screens at t=0 and t=1 applies NOT_SHOWN once, at about
        // t=4. take(1) then ends the chain.
        activityDisposable = activityTracker.observeActivities()
            .filter { (state, _) -> state == 102 }
            .map { (_, activityName) -> activityName }
            .startWith(currentActivity)
            .filter { activityName -> activityName.isNotAdActivity() }
            .filter { activityName -> activityName == activityTracker.getResumedActivity() }
            .debounce(timeoutSeconds, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe { applyState(state = AdStatus.NOT_SHOWN) }
    }

    private fun observeStateRetries() {
        // distinctUntilChanged drops repeated statuses. switchMap cancels a delayed status that is
        // still pending when a new one arrives. With the default of 2, opening an ad and leaving
        // it within 2 seconds applies only CLOSED.
        stateDisposable = activityTracker.observeActivities()
            .filter { (state, _) -> state == 102 }
            .map { (_, activityName) -> activityName }
            .filter { activityName -> activityName == activityTracker.getResumedActivity() }
            .map { activityName ->
                if (activityName.isAdActivity())
                    AdStatus.SHOWN
                else
                    AdStatus.CLOSED
            }
            .distinctUntilChanged()
            .switchMap { r_2.just(it).delay(retryDelaySeconds, TimeUnit.SECONDS) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyState)
    }

    /**
     * Called on the main thread with NOT_SHOWN, SHOWN or CLOSED.
     */
    protected abstract fun applyState(state: Int)

    @CallSuper
    open fun disable() {
        log.logFine("Disable state fix")
        disposeActivityTracking()
        stateDisposable?.dispose()
        stateDisposable = null
    }

    /**
     * Subclasses can stop the NOT_SHOWN check while SHOWN and CLOSED updates keep flowing.
     */
    @CallSuper
    protected fun disposeActivityTracking() {
        activityDisposable?.dispose()
        activityDisposable = null
    }

    @CallSuper
    open fun enable() {
        log.logFine("Enable state fix")
        observeActivityChanges()
        observeStateRetries()
    }
}

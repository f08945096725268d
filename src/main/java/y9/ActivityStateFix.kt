package y9

import lifecycle.activity.ActivityProvider
import android.app.Activity
import androidx.annotation.CallSuper
import com.lorrafen.ads.AdActivities
import app.logging.TaggedLogger
import lv.r_2
import nv.a_2
import ov.b_2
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
     * Each holds one live subscription, or null once disposed.
     */
    private var activityDisposable: b_2? = null
    private var stateDisposable: b_2? = null

    private fun observeActivityChanges() {
        // Emits the currently resumed activity, if any, then completes.
        val currentActivity = r_2
            .p<Activity> { emitter ->
                activityTracker.getResumedActivity()?.let { emitter.c(it) }
                emitter.onComplete()
            }
        activityDisposable = activityTracker.observeActivities()
            .K { (state, _) -> state == 102 }
            .j0 { (_, activityName) -> activityName }
            .p0(currentActivity)
            .K { activityName -> AdActivities.isNotAdActivity(activityName) }
            .K { activityName -> activityName == activityTracker.getResumedActivity() }
            .v(timeoutSeconds, TimeUnit.SECONDS)
            .r0(a_2.a())
            .N0(1)
            .F0 { applyState(state = AdStatus.NOT_SHOWN) }
    }

    private fun observeStateRetries() {
        stateDisposable = activityTracker.observeActivities()
            .K { (state, _) -> state == 102 }
            .j0 { (_, activityName) -> activityName }
            .K { activityName -> activityName == activityTracker.getResumedActivity() }
            .j0 { activityName ->
                if (AdActivities.isAdActivity(activityName))
                    AdStatus.SHOWN
                else
                    AdStatus.CLOSED
            }
            .y()
            .L0 { r_2.i0(it).s(retryDelaySeconds, TimeUnit.SECONDS) }
            .r0(a_2.a())
            .F0(this::applyState)
    }

    /**
     * Called with one of the AdStatus values; subclasses decide what applying it means.
     */
    protected abstract fun applyState(state: Int)

    @CallSuper
    open fun disable() {
        log.logFine("Disable state fix")
        // Disposes both subscriptions and clears them to null.
        disposeActivityTracking()
        stateDisposable?.e()
        stateDisposable = null
    }

    /**
     * Stops only the NOT_SHOWN tracking, so subclasses can end it while the SHOWN and CLOSED
     * updates keep running.
     */
    @CallSuper
    protected fun disposeActivityTracking() {
        activityDisposable?.e()
        activityDisposable = null
    }

    @CallSuper
    open fun enable() {
        log.logFine("Enable state fix")
        // Each call starts new subscriptions and stores them in the fields.
        observeActivityChanges()
        observeStateRetries()
    }
}

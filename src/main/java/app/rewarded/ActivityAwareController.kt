/*
 * Ties the activity tracking of ActivityStateFix to rewarded callback states, subscribing from
 * construction on. State 2 calls enable, 3 calls disposeActivityTracking, and 4, 7 or 8 call
 * disable.
 */
package app.rewarded

import y9.ActivityStateFix
import app.lifecycle.LifecycleModule
import lifecycle.activity.ActivityProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import talnenix.RewardedAdType

internal abstract class ActivityAwareController(
    activityTracker: ActivityProvider = LifecycleModule.obtainTracker(),
    stateObservable: Observable<Int>
) : ActivityStateFix(activityTracker, stateObservable = stateObservable, log = RewardedAdType) {

    private var disposable: Disposable? = null

    init {
        // Reacts to rewarded callback states
        disposable = stateObservable.subscribe { state ->
            when (state) {
                2 -> enable()
                3 -> disposeActivityTracking()
                4, 7, 8 -> disable()
            }
        }
    }

    /**
     * Disposing first stops later states, so a 2 cannot enable tracking again after disable; once
     * the field is null, a repeat call skips the dispose.
     */
    override fun disable() {
        disposable?.dispose()
        disposable = null
        super.disable()
    }
}

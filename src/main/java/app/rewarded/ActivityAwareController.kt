package app.rewarded

import y9.ActivityStateFix
import app.lifecycle.LifecycleModule
import lifecycle.activity.ActivityProvider
import lv.r_2
import ov.b_2
import talnenix.RewardedAdType

/**
 * The tracker defaults to LifecycleModule's instance. One observable feeds both the base class and
 * this controller.
 */
abstract class ActivityAwareController(
    activityTracker: ActivityProvider = LifecycleModule.obtainInstance(),
    stateObservable: r_2<Int>
) : ActivityStateFix(activityTracker, stateObservable = stateObservable, adAdType = RewardedAdType) {

    private var disposable: b_2? = null

    init {
        // Reacts to rewarded callback states
        disposable = stateObservable.F0 { state ->
            when (state) {
                2 -> enable()
                3 -> disposeActivityTracking()
                4, 7, 8 -> disable()
            }
        }
    }

    /**
     * After e() the field is nulled, so a repeat call skips it. super.disable runs every time.
     */
    override fun disable() {
        disposable?.e()
        disposable = null
        super.disable()
    }
}

/*
 * Base controller that turns the numeric states from stateObservable into enable,
 * activity-tracking disposal or disable calls on its superclass.
 */
package app.interstitial

import app.lifecycle.LifecycleModule
import lifecycle.activity.ActivityProvider
import interstitial2.EasyInterNetwork
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import y9.ActivityStateFix

internal abstract class ActivityAwareController(
    activityTracker: ActivityProvider = LifecycleModule.tracker,
    stateObservable: Observable<Int>
) : ActivityStateFix(activityTracker, stateObservable = stateObservable, log = EasyInterNetwork) {

    private var subscription: Disposable? = null

    init {
        // State 2 enables, 3 calls disposeActivityTracking, and 4, 6 or 7 disable; any other value
        // is ignored.
        subscription = stateObservable.subscribe { state ->
            when (state) {
                2 -> enable()
                3 -> disposeActivityTracking()
                4, 6, 7 -> disable()
                else -> {
                    //no-op
                }
            }
        }
    }

    /**
     * Disposing first ends state handling, so no state after a disable can re-enable the
     * controller.
     */
    override fun disable() {
        subscription?.dispose()
        subscription = null
        super.disable()
    }
}

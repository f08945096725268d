/*
 * Turns session tracker states into a two-valued state, 101 for foreground and 100 otherwise, and
 * republishes each change through a subject. The init block feeds the session stream into that
 * state and logs every change through the ads module.
 */
package adsutils

import android.app.Application
import ads.module.EasyAdsModule as AdsModule
import app.lifecycle.ApplicationState as AppState
import app.lifecycle.ApplicationTracker as LifecycleTracker
import app.session2.SessionTracker
import io.reactivex.Observable as r_2
import io.reactivex.subjects.PublishSubject as d_2

public class AppStateController(
    override val application: Application,
    sessionTracker: SessionTracker
) : LifecycleTracker {
    private val stateSubject: d_2<Int> = d_2.create()

    public var state: Int = 100
        private set(value) {
            // Equal values are dropped, so subscribers see only real changes, and successive
            // session states 101 and 103 produce a single emission.
            if (field == value) {
                return
            }

            field = value
            stateSubject.onNext(value)
        }

    override val isForeground: Boolean
        get() = state == 101

    init {
        sessionTracker.observeSessions()
            .map { it.state }
            .subscribe { state ->
                // Session states 101 and 103 both map to the foreground state, anything else to 100
                this.state = if (state == 101 || state == 103) 101 else 100
            }

        asObservable()
            .subscribe { state ->
                AdsModule.instance.logFine("[AdApplicationTracker] ${AppState.asString(state)}")
            }
    }

    override fun asObservable(startWithCurrent: Boolean): r_2<Int> = if (startWithCurrent) {
        // Only a foreground subscriber gets 101 up front. In state 100 the seeded 101 is skipped,
        // so a background subscriber gets no initial value and waits for the next change.
        stateSubject.startWith(101).skip(if (isForeground) 0L else 1L)
    } else {
        stateSubject
    }
}

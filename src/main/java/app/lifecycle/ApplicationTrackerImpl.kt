/*
 * Derives one application-wide foreground or background state from activity events and publishes
 * each change. The init subscription skips events during configuration changes and uses the
 * started-activity count to pick transitions. updateState filters out repeats, logs the change and
 * emits it through a subject that asObservable exposes.
 */
package app.lifecycle

import android.app.Application
import android.content.Context
import lifecycle.activity.ActivityProvider as ActivityTracker
import lifecycle.LifecycleModule as LifecycleLog
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ApplicationTrackerImpl(context: Context, activityTracker: ActivityTracker) : ApplicationTracker {
  override val application: Application = context.applicationContext as Application

  /**
   * Starts as background (100) until a qualifying activity event arrives.
   */
  var state: Int = 100
    private set

  private val stateSubject: PublishSubject<Int> = PublishSubject.create<Int>()

  init {
    activityTracker.observeActivities()
      .filter { !activityTracker.isChangingConfigurations() }
      .doOnNext { event ->
        when (event.first) {
          101 -> if (activityTracker.getStartedCount() == 1) updateState(101)
          201 -> if (activityTracker.getStartedCount() == 0) updateState(100)
        }
      }
      .subscribe()
  }

  private fun updateState(newState: Int) {
    // Repeated events for the same state emit nothing, so subscribers only see real transitions.
    if (state == newState) return
    state = newState
    LifecycleLog.logInfo("[Application] " + ApplicationState.asString(newState))
    stateSubject.onNext(state)
  }

  override fun asObservable(startWithCurrent: Boolean): Observable<Int> {
    // The subject does not replay. With startWithCurrent, a caller that is foreground at call time
    // gets 101 first. Otherwise the seed is skipped and only later changes arrive.
    return if (startWithCurrent) {
      // The initial foreground item is only delivered while in foreground
      stateSubject.startWith(101).skip(if (isForeground) 0L else 1L)
    } else {
      stateSubject
    }
  }

  override val isForeground: Boolean
    get() = state == 101
}

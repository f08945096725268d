/*
 * Tracks the app's activities through lifecycle callbacks once registerCallbacks has been called.
 * Each activity is kept in an insertion-ordered map, keyed by its hash code, with its latest state
 * code, alongside started and resumed counters and a foreground flag. Each callback changes the
 * map or counters under the object lock, then notifyStateChanged logs the change, stores the state
 * and publishes it on a subject. Lookups scan the map newest first, and observeActivityInState
 * combines live events with a lookup of an activity already in the requested state.
 */
package lifecycle.activity

import android.app.Activity
import android.os.Bundle
import app.collections.InsertionOrderedMap
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import lifecycle.LifecycleModule as LifecycleLog

class ActivityTracker : ActivityCallbacks(), ActivityProvider {
  private var _startedCount = 0
  private var _resumedCount = 0
  /**
   * Set when the started count goes from 0 to 1 and cleared when it returns to 0, unless a
   * configuration change is under way.
   */
  private var _inForeground = false

  /**
   * Taken from the stopping activity and cleared on the next start, so the stop/start pair of a
   * configuration change does not toggle _inForeground.
   */
  private var changingConfigurations = false
  private val activitySubject = PublishSubject.create<Pair<Int, Activity>>()
  private val activityMap = InsertionOrderedMap<Int, StatefulActivity>()

  override fun observeActivities(): Observable<Pair<Int, Activity>> = activitySubject
  override fun getAnyActivity() = findActivity(activityMap)
  override fun observeActivityInState(@ActivityState vararg states: Int): Observable<Activity> {
    // Runs the lookup at subscription time, so a subscriber also gets a matching activity that is
    // already in the state; live transitions follow from the subject.
    val activitySingle = Maybe.create<Activity> { emitter ->
      getActivityInState(*states)?.also(emitter::onSuccess)
      emitter.onComplete()
    }
    return observeActivities()
      .filter { it.first in states }
      .map { it.second }
      .mergeWith(activitySingle)
  }

  override fun getResumedCount() = _resumedCount

  override fun getStartedCount() = _startedCount

  override fun getActivityInState(
    @ActivityState vararg state: Int,
    filter: ((Activity) -> Boolean)?
  ): Activity? = findActivity(activityMap, *state, filter = filter)

  override fun getResumedActivity(): Activity? =
    findActivity(activityMap, 102)

  override fun isChangingConfigurations() = changingConfigurations

  override fun getActivityCount() = activityMap.size

  @Synchronized
  private fun findActivity(
    activityMap: InsertionOrderedMap<Int, StatefulActivity>,
    @ActivityState vararg states: Int,
    filter: ((Activity) -> Boolean)? = null
  ): Activity? {
    // Walks from the last inserted entry, so the most recently created match wins. An empty states
    // list matches any state, and entries whose activity was collected are skipped.
    for (position in activityMap.size - 1 downTo 0) {
      val activityId = activityMap.keyAt(position)
      activityMap.valueAt(position).also { statefulActivity ->
        statefulActivity.activity?.takeUnless { states.isNotEmpty() && statefulActivity.state !in states }
          ?.takeUnless { filter != null && !filter(it) }?.let { return it }
      }
    }
    return null
  }

  private fun notifyStateChanged(activity: Activity, @ActivityState state: Int) {
    LifecycleLog.logInfo("[Activity] ${ActivityState.getStateName(state)} : ${activity::class.java.simpleName}")
    // Created inserts the entry before this runs and Destroyed removes it first, so on destroy
    // only the event is emitted.
    activityMap[activity.hashCode()]?.state = state
    activitySubject.onNext(state to activity)
  }

  @Synchronized
  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    activityMap[activity.hashCode()] = StatefulActivity(activity)
    notifyStateChanged(activity, 100)
  }

  @Synchronized
  override fun onActivityDestroyed(activity: Activity) {
    activityMap.remove(activity.hashCode())
    notifyStateChanged(activity, 202)
  }

  @Synchronized
  override fun onActivityPaused(activity: Activity) {
    _resumedCount = getResumedCount() - 1
    // Clamped at zero, so an unmatched pause cannot push the counter negative.
    if (getResumedCount() < 0) {
      _resumedCount = 0
    }
    notifyStateChanged(activity, 200)
  }

  @Synchronized
  override fun onActivityResumed(activity: Activity) {
    _resumedCount = ++_resumedCount
    notifyStateChanged(activity, 102)
  }

  @Synchronized
  override fun onActivityStarted(activity: Activity) {
    _startedCount = ++_startedCount

    // Starting A and then B gives counts 1 and 2, and only the first start sets foreground.
    if (_startedCount == 1 && !isChangingConfigurations()) {
      _inForeground = true
    }

    notifyStateChanged(activity, 101)
    changingConfigurations = false
  }

  @Synchronized
  override fun onActivityStopped(activity: Activity) {
    _startedCount = getStartedCount() - 1
    // Same zero clamp as for the resumed count.
    if (getStartedCount() < 0) {
      _startedCount = 0
    }
    changingConfigurations = activity.isChangingConfigurations

    if (_startedCount == 0 && !isChangingConfigurations()) {
      _inForeground = false
    }

    notifyStateChanged(activity, 201)
  }
}

/*
 * Read-only view of the tracked activities: lookups by ActivityState code, live counts, a
 * configuration-change flag and a stream of (state, activity) pairs.
 */
package lifecycle.activity

import android.app.Activity
import io.reactivex.Observable

interface ActivityProvider {
  fun observeActivities(): Observable<Pair<Int, Activity>>

  fun getAnyActivity(): Activity?

  fun observeActivityInState(@ActivityState vararg states: Int): Observable<Activity>

  fun getResumedCount(): Int

  fun getStartedCount(): Int

  fun getActivityInState(
    @ActivityState vararg state: Int,
    filter: ((Activity) -> Boolean)? = null
  ): Activity?

  fun getResumedActivity(): Activity?

  fun isChangingConfigurations(): Boolean

  fun getActivityCount(): Int
}

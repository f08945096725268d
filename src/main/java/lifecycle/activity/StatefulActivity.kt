/*
 * Holds an activity weakly together with its current state code, so tracking it does not keep the
 * activity alive. Equality and hashing use the hash code taken at construction, which stays valid
 * after the activity is collected.
 */
package lifecycle.activity

import android.app.Activity
import java.lang.ref.WeakReference

internal class StatefulActivity(
  activity: Activity,
  @ActivityState var state: Int = 100
) {
  private val activityRef = WeakReference<Activity>(activity)
  private val activityHash = activity.hashCode()

  val activity: Activity?
    get() = activityRef.get()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != StatefulActivity::class.java) return false
    val otherActivity = other as StatefulActivity
    return activityHash == otherActivity.activityHash
  }

  override fun hashCode(): Int {
    return activityHash
  }
}

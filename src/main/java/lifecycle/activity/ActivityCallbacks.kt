/*
 * Base lifecycle listener that registers itself with the Application and gives empty callbacks for
 * subclasses to override.
 */
package lifecycle.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

open class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

  /**
   * Call to start tracking
   * Recommend starting in Application class
   */
  fun registerCallbacks(context: Context) {
    (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
  }

  /**
   * All callbacks are empty, so a subclass overrides only the ones it needs.
   */
  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

  override fun onActivityDestroyed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  /**
   * State saving is forwarded to onActivitySaved.
   */
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    onActivitySaved(activity)
  }

  /**
   * Not declared open, so subclasses cannot override it, and as written the forwarded call does
   * nothing.
   */
  fun onActivitySaved(activity: Activity) {}
}

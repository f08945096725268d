/*
 * Lists the allowed integer lifecycle codes and maps each to a readable name for logging: 100 to
 * 102 are Created to Resumed, and 200 to 202 are Paused to Destroyed.
 */
package lifecycle.activity

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention.SOURCE

/**
 * Source retention means the annotation only serves lint checks and is gone at runtime.
 */
@Retention(SOURCE)
@IntDef(100, 101, 102, 201, 200, 202)
internal annotation class ActivityState {
  companion object StateNamer {
    fun getStateName(@ActivityState state: Int) =
      when (state) {
        100 -> "Created"
        101 -> "Started"
        102 -> "Resumed"
        200 -> "Paused"
        201 -> "Stopped"
        202 -> "Destroyed"
        else -> "NotImplemented"
      }
  }
}

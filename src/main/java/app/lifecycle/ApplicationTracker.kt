/*
 * Contract for reading and observing the application's foreground or background state as an
 * integer.
 */
package app.lifecycle

import android.app.Application
import io.reactivex.Observable

interface ApplicationTracker {
  fun asObservable(startWithCurrent: Boolean = false): Observable<Int>

  val isForeground: Boolean

  val application: Application
}

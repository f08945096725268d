/*
 * Exposes the Unity plugin thread as an RxJava scheduler.
 */
package app.unity

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object UnityDispatcher {
  val scheduler: Scheduler = Schedulers.from(UnityDispatchers.executor)
}

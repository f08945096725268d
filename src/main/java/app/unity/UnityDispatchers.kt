/*
 * Owns one dedicated worker thread and wraps it as a coroutine context with an exception handler
 * that prints failures.
 */
package app.unity

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.asCoroutineDispatcher

object UnityDispatchers {
  /**
   * A single thread runs submitted work one task at a time, in submission order.
   */
  val executor: ExecutorService = Executors.newSingleThreadExecutor { newThread(it) }
  private fun newThread(runnable: Runnable): Thread = Thread(runnable, "Unity-Plugin-Thread")
  private val exceptionHandler: CoroutineExceptionHandler = ExecutorExceptionHandler()
  /**
   * This is a dispatcher plus a handler, and uncaught coroutine exceptions are only printed to
   * standard error.
   */
  val scope: CoroutineContext = executor.asCoroutineDispatcher() + exceptionHandler
  private class ExecutorExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      exception.printStackTrace()
    }
  }
}

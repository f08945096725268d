/*
 * Provides one process-wide coroutine scope on the main dispatcher, whose uncaught coroutine
 * failures go to a logging handler.
 */
package app.scope

import lanvitec.log.LanviTecLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

object AppScope {
  private val exceptionHandler: CoroutineExceptionHandler = ScopeExceptionHandler()
  /**
   * MainScope uses a SupervisorJob, so one failing child does not cancel its siblings. The handler
   * receives failures from launch, not awaited async results.
   */
  val scope: CoroutineScope = MainScope() + exceptionHandler
  private class ScopeExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      LanviTecLog.logSevereThrowable("Unhandled Exception Received: ${exception.message}", exception)
    }
  }
}

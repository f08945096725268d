/*
 * Provides one process-wide coroutine scope on the Default dispatcher. Its SupervisorJob stops one
 * failed child from cancelling the others. Uncaught exceptions from coroutines started with launch
 * are logged as severe rather than being rethrown. The scope is never cancelled, so it lives as
 * long as the process.
 */
package app.scope3

import core.CoreModule as CoreLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppCoroutineScope
{
    private val exceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CoreLog.logSevereThrowable("Unhandled Exception Received: ${exception.message}", exception)
        }
    }

    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + exceptionHandler
    )

}

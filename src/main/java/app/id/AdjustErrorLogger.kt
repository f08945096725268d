/*
 * Logs an Adjust id fetch error that outlasts the retries as a severe throwable.
 */
package app.id

import identification.Logger2

internal object AdjustErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger2.logger.logSevereThrowable("Error on AdjustId fetch", error)
    }
}

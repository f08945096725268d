/*
 * Logs a Firebase id fetch error that outlasts the retries as a severe throwable.
 */
package app.id

import identification.Logger2

internal object FirebaseErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger2.logger.logSevereThrowable("Error on FirebaseInstanceId fetch", error)
    }
}

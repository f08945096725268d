/*
 * Retry policy for the Firebase id whose waitSeconds override logs the wait before a retry.
 */
package app.id

import app.reactive.RetryWithDelay
import identification.Logger2

internal class FirebaseRetryPolicy(retryDelaySecs: IntArray) : RetryWithDelay(retryDelaySecs) {
    override fun waitSeconds(seconds: Int) {
        Logger2.logger.logConfig("FirebaseInstanceId will retry in $seconds(s)")
    }
}

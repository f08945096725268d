/*
 * Retry policy for the Adjust id whose waitSeconds override logs the wait before a retry.
 */
package app.id

import app.reactive.RetryWithDelay
import identification.Logger2

internal class AdjustRetryPolicy(retryDelaySecs: IntArray) : RetryWithDelay(retryDelaySecs, true) {
    override fun waitSeconds(seconds: Int) {
        Logger2.logger.logConfig("AdjustId will retry in $seconds(s)")
    }
}

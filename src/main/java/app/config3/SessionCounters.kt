/*
 * Exposes elapsed time and a mutable retry count, and accepts a timestamp.
 */
package app.config3

interface SessionCounters {
    val elapsedMillis: Long
    var retryCount: Int
    fun setTimestamp(value: Long)
}

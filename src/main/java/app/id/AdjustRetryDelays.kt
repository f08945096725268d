/*
 * Delay in seconds, one entry, for retrying the Adjust id fetch.
 */
package app.id

internal object AdjustRetryDelays {
    val delays = intArrayOf(2)
}

/*
 * Supplies successive retry delays, accepts a replacement list of delays, and restarts from the
 * first delay.
 */
package y9

interface RetryStrategy {
    fun nextDelay(): Long
    fun updateStrategy(value: List<Long>)
    fun reset()
}

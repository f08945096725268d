/*
 * Fallback interstitial retry delays in seconds, doubling from 2 to 64.
 */
package app.config2

val defaultRetryIntervals: List<Long> = listOf(2L, 4L, 8L, 16L, 32L, 64L)

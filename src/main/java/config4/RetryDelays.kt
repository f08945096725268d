package config4

/**
 * Configuration for retry times:
 *
 * 1 retry in 30s after error,
 * 2 retry in 30s after error,
 * 3 retry in 30s after error,
 * 4 retry in 30s after error
 */
val retryDelays = intArrayOf(30, 30, 30, 30)

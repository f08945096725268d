package app.config2

/**
 * Default retry delays in seconds, doubling from 2 to 64.
 */
internal val retryDelays = listOf(2L, 4L, 8L, 16L, 32L, 64L)

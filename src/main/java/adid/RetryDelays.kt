package adid

/**
 * List of delays in seconds between Google ad id fetch retries.
 */
internal val retryDelays: IntArray = intArrayOf(5, 15, 30, 5 * 60 /* 5min */)

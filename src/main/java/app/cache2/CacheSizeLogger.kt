/*
 * Sink for one cache size measurement: total and Unity byte counts plus an optional snapshot
 * string.
 */
package app.cache2

interface CacheSizeLogger {

    fun logCacheSize(cacheSize: Long, unitySize: Long, fileSystemState: String?)
}

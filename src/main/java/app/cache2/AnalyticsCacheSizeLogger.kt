/*
 * Reports a cache size measurement as one analytics event and sends it to the given consumer. The
 * event carries the total and Unity cache byte counts and an optional file system snapshot string.
 */
package app.cache2

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

private const val EVENT_TAG = "ad_cache_size"
private const val KEY_CACHE_SIZE = "cache_size"
private const val KEY_UNITY_SIZE = "unity_size"
private const val KEY_STATE = "file_system_state"

class AnalyticsCacheSizeLogger(
    private val analytics: EventConsumer
) : CacheSizeLogger {

    override fun logCacheSize(cacheSize: Long, unitySize: Long, fileSystemState: String?) {
        Event.Builder(EVENT_TAG).apply {
            putLong(KEY_CACHE_SIZE, cacheSize)
            putLong(KEY_UNITY_SIZE, unitySize)
            // With no snapshot, the state key is left out of the event entirely rather than sent
            // empty.
            if (fileSystemState != null) {
                putString(KEY_STATE, fileSystemState)
            }
        }.build().send(analytics)
    }
}

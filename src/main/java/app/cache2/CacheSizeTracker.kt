/*
 * Measures the app cache after sessions reach a given state and reports it once it crosses a
 * configured threshold. The constructor subscribes to the session tracker. For each qualifying
 * session it sums directory sizes from the directory provider; above the threshold it may build a
 * JSON snapshot of large entries and passes everything to the logger. setConfig can swap the
 * config at any time, and each measurement uses the config current when the state event is
 * processed.
 */
package app.cache2

import analytics6.AnalyticsModule
import app.session2.SessionTracker
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import config.cache.CacheSizeEventConfig
import io.reactivex.schedulers.Schedulers

@Suppress("LoggingSimilarMessage", "LongParameterList")
class CacheSizeTracker(
    initialConfig: CacheSizeEventConfig,
    private val sessionTracker: SessionTracker,
    private val logger: CacheSizeLogger,
    private val appDirectoriesProvider: CacheDirectories
) : ConfigHolder {

    /**
     * Read on the IO scheduler for each state event, so a new value applies from the next event
     * onward.
     */
    private var config: CacheSizeEventConfig = initialConfig

    init {
        // switchMap follows only the latest session's state stream, dropping the earlier session's
        // states once a new session arrives.
        sessionTracker.observeSessions()
            .switchMap { it.stateObservable() }
            .filter { it == 101 }
            .observeOn(Schedulers.io())
            .map { this.config }
            .filter { config -> config.isEnabled && (sessionTracker.currentSession().id % config.interval == 0) }
            .subscribe { config ->
                try {
                    calculateCacheSize(config)
                } catch (e: Exception) {
                    AnalyticsModule.instance.logConfig("[CacheSizeTracker] cache size calculation failed: ${e.message}")
                }
            }
    }

    override fun setConfig(config: CacheSizeEventConfig) {
        this.config = config
    }

    fun getConfig(): CacheSizeEventConfig = config

    /**
     * вычисляем точный размер кеша, если он превышает threshold
     * создаём в лог его состояние
     */
    private fun calculateCacheSize(eventConfig: CacheSizeEventConfig) {
        val cacheDirs = appDirectoriesProvider.getCacheDirs()
        // Each directory is sized recursively by FileSizeCalculator, and the results are added
        // into one total.
        val cacheSize: Long = cacheDirs.values.sumOf { FileSizeCalculator.sizeOf(it) }
        AnalyticsModule.instance.logFine("[CacheSizeTracker] cache size calculated: $cacheSize bytes")
        // Megabytes are truncated by integer division. With a threshold of 100, a cache of
        // 104,857,599 bytes counts as 99 MB and is not reported.
        if (cacheSize.bytesToMegabytes() >= eventConfig.thresholdMb) {
            AnalyticsModule.instance.logConfig("[CacheSizeTracker] cache size exceeds threshold: creating snapshot")
            var cacheSnapshot: String? = null
            // A depth of zero or less skips the snapshot, and the logger then gets null as the
            // state.
            if (eventConfig.snapshotDepth > 0) {
                cacheSnapshot = buildSnapshotJson(eventConfig).toString()
            }
            // The Unity cache is only measured once the threshold has been met.
            val unityCacheDirs = appDirectoriesProvider.getUnityCacheDirs()
            val unityCacheSize = unityCacheDirs.values.sumOf { FileSizeCalculator.sizeOf(it) }
            logger.logCacheSize(cacheSize, unityCacheSize, cacheSnapshot)
        }
    }

    private fun buildSnapshotJson(eventConfig: CacheSizeEventConfig): JsonArray {
        val gson = GsonBuilder().create()

        // Each top-level directory is walked separately under its map key, so entry names start
        // with keys such as cacheDir.
        val appDirectoriesProvider = this.appDirectoriesProvider.getCacheDirs()
        val cacheEntries = appDirectoriesProvider.entries
        val snapshots = JsonArray()
        for ((key, value) in cacheEntries) {
            val snapshot = DirectorySnapshot.create(
                file = value,
                fileName = key,
                maxDepth = eventConfig.snapshotDepth,
                minSize = eventConfig.minSnapshotFileSizeBytes
            )
            val size = snapshot.size
            val snapshotFiles = snapshot.entries
            // Empty directories add nothing to the array.
            if (size > 0 && snapshotFiles != null) {
                // Entries are sorted by name within each directory, while directories keep the
                // map's order in the array.
                for (file in snapshotFiles.sortedWith(SnapshotEntryComparator())) {
                    snapshots.add(gson.toJsonTree(file))
                }
            }
        }
        return snapshots
    }

    /**
     * Converts bytes to megabytes.
     * Megabyte equals 1024 * 1024 bytes.
     */
    @Suppress("MagicNumber")
    private fun Long.bytesToMegabytes(): Long = this / (1024 * 1024)
}

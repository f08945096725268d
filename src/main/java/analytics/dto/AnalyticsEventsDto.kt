/*
 * Gson-mapped configuration tree, analytics → cache_size_event, whose leaf holds the cache-size
 * event settings: an enabled flag as Int, an MB threshold, snapshot depth, minimum snapshot file
 * size and an interval.
 */
package analytics.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a missing key at any level leaves that branch null and
 * readers must null-check each step.
 */
data class AnalyticsEventsDto(
    @SerializedName("analytics")
    val analyticsConfig: AnalyticsConfigDto? = null
) {
    data class AnalyticsConfigDto(
        @SerializedName("cache_size_event")
        val cacheSizeEventConfig: CacheSizeEventConfigDto? = null
    ) {
        data class CacheSizeEventConfigDto(
            @SerializedName("enabled")
            val enabled: Int? = null,
            @SerializedName("threshold_mb")
            val thresholdMb: Long? = null,
            @SerializedName("snapshot_deep")
            val snapshotDepth: Int? = null,
            @SerializedName("min_snapshot_file_size_bytes")
            val minSnapshotFileSizeBytes: Long? = null,
            @SerializedName("interval")
            val interval: Int? = null
        )
    }
}

package config.cache

/**
 * Size limits use two units: thresholdMb is in megabytes, while minSnapshotFileSizeBytes is in
 * bytes.
 */
interface CacheSizeEventConfig {

    /** Feature enable flag */
    val isEnabled: Boolean

    /** Cache size threshold in MB */
    val thresholdMb: Long

    /** Snapshot depth */
    val snapshotDepth: Int

    /** Minimal file size in bytes to be included into snapshot */
    val minSnapshotFileSizeBytes: Long

    /** Cache size check interval */
    val interval: Int

}

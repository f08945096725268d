/*
 * Data class for the cache size event settings, giving value equality and copy over its five
 * fields.
 */
package config.cache

internal data class CacheSizeEventConfigImpl(
    override val isEnabled: Boolean,
    override val thresholdMb: Long,
    override val snapshotDepth: Int,
    override val minSnapshotFileSizeBytes: Long,
    override val interval: Int
) : CacheSizeEventConfig

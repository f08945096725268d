package ads.settings

import ads.events.AdImpressionInfo
import com.lorrafen.ads.AdType
import safety.SafetyInfo
import crash.CrashMemoryData

/**
 * Per-ad state store. Only the contract is defined here; storage and threading are up to
 * implementations.
 */
internal interface AdSettingsStore {

    val expiryTime: Long

    val state: Int

    val lastLoadTime: Long

    val isLoaded: Boolean

    val callback: CrashMemoryData

    val statsRecord: SafetyInfo

    fun getItemFor(adSettings: AdType): AdImpressionInfo

    fun setLastLoadTime(value: Long)

    fun setLoaded(value: Boolean)

    fun setCallback(value: CrashMemoryData)

    fun setTimeoutMillis(value: Long)

    fun setRetryCount(value: Int)

    fun setStatsRecord(value: SafetyInfo)

    fun reset()

    fun setItem(value: AdImpressionInfo)

    fun setAdSettings(adSettings: AdType)
}

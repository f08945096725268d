/*
 * Declares a store for an ad's load state, timeout and load times, an AdImpressionInfo item looked
 * up per AdType, and optional CrashMemoryData and SafetyInfo references.
 */
package ads.settings

import ads.events.AdImpressionInfo
import com.lorrafen.ads.AdType
import safety.SafetyInfo
import crash.CrashMemoryData

internal interface AdSettingsStore {

    val expiryTime: Long

    var timeoutMillis: Long

    var state: Int

    var lastLoadTime: Long

    fun isLoaded(): Boolean

    var callback: CrashMemoryData?

    var statsRecord: SafetyInfo?

    fun getItemFor(adSettings: AdType): AdImpressionInfo?

    fun setLoaded(value: Boolean)

    fun reset()

    fun setItem(value: AdImpressionInfo)

    fun setAdSettings(adSettings: AdType)
}

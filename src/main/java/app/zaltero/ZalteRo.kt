/*
 * Helpers for reading ad configuration: they check whether a network is listed for an ad type and
 * provider, and whether any listed network's settings allow showing it. They also keep nullable
 * numbers, times and integer flags within ranges, falling back to defaults. The range helpers all
 * funnel into isInRange, which treats a null value as out of range and a null bound as open.
 */
package app.zaltero

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import java.util.concurrent.TimeUnit

/**
 * Null config, or a provider other than MEDIATOR or DALVAVEL, yields false. A mediator matches one
 * network; dalvavel matches if the network is anywhere in its list.
 */
internal fun isAdNetworkInConfig(
    adsConfig: AdsConfigDto?,
    adType: AdType,
    adProvider: AdProvider,
    adNetwork: AdNetwork
): Boolean {
    return when (adType) {
        AdType.REWARDED -> {
            when (adProvider) {
                AdProvider.MEDIATOR -> adsConfig?.rewardedConfig?.mediator?.network == adNetwork.value
                // A null at any step of the chain falls back to false through the elvis.
                AdProvider.DALVAVEL -> adsConfig?.rewardedConfig?.dalvavel?.networks
                    ?.contains(adNetwork.value) ?: false
                else -> false
            }
        }
        AdType.INTERSTITIAL -> {
            when (adProvider) {
                AdProvider.MEDIATOR -> adsConfig?.interstitialConfig?.mediatorConfig?.network == adNetwork.value
                AdProvider.DALVAVEL -> adsConfig?.interstitialConfig?.dalvaVelConfig?.networks
                    ?.contains(adNetwork.value) ?: false
                else -> false
            }
        }
        AdType.BANNER -> {
            when (adProvider) {
                AdProvider.MEDIATOR -> adsConfig?.bannerConfig?.mediatorConfig?.network == adNetwork.value
                AdProvider.DALVAVEL -> adsConfig?.bannerConfig?.dalvaVelConfig?.networks
                    ?.contains(adNetwork.value) ?: false
                else -> false
            }
        }
    }
}

internal fun hasEnabledNetwork(
    networks: Set<String>?,
    adType: AdType,
    adProvider: AdProvider,
    adNetworkConfigsMap: Map<String, AdNetworkSettings>
): Boolean {
    // The lazy sequence lets any stop at the first network whose settings allow showing; a null
    // set, or a name absent from the map, counts as false.
    return networks?.asSequence()
        ?.map { adNetwork ->
            adNetworkConfigsMap[adNetwork]?.canShow(adType, adProvider) ?: false
        }
        ?.any { it } ?: false
}

internal fun <T : Comparable<T>> isInRange(
    value: T?,
    lower: T?,
    lowerInclusive: Boolean,
    upper: T?,
    upperInclusive: Boolean,
): Boolean {
    // Example: value 5, lower 1 inclusive, upper 5 exclusive gives true && (5 < 5), so false; with
    // upperInclusive it is true.
    return when (value) {
        null -> false
        else -> (lower == null || if (lowerInclusive) value >= lower else value > lower) &&
                (upper == null || if (upperInclusive) value <= upper else value < upper)
    }
}

/**
 * Default bounds are Long.MIN_VALUE and Long.MAX_VALUE milliseconds converted into timeUnit, so in
 * SECONDS they become those extremes divided by 1000.
 */
internal fun Long?.isTimeInRange(
    timeUnit: TimeUnit,
    lower: Long? = timeUnit.convert(Long.MIN_VALUE, TimeUnit.MILLISECONDS),
    lowerInclusive: Boolean = true,
    upper: Long? = timeUnit.convert(Long.MAX_VALUE, TimeUnit.MILLISECONDS),
    upperInclusive: Boolean = true,
): Boolean = isInRange(this, lower, lowerInclusive, upper, upperInclusive)

/**
 * Maps each string through AdNetwork.fromValue; duplicates collapse in the set, and null gives an
 * empty set.
 */
internal fun Set<String>?.toAdNetworks(): Set<AdNetwork> = this?.map { AdNetwork.fromValue(it) }?.toSet() ?: emptySet()

/**
 * The !! cannot fail: isInRange is false for null, which then yields default.
 */
internal fun <T : Comparable<T>> T?.valueInRangeOrDefault(
    lower: T? = null,
    lowerInclusive: Boolean = true,
    upper: T? = null,
    upperInclusive: Boolean = true,
    default: T
): T = if (isInRange(this, lower, lowerInclusive, upper, upperInclusive)) this!! else default

internal fun <T : Comparable<T>> T?.valueInRangeOrNull(
    lower: T? = null,
    lowerInclusive: Boolean = true,
    upper: T? = null,
    upperInclusive: Boolean = true
): T? = if (isInRange(this, lower, lowerInclusive, upper, upperInclusive)) this!! else null

/**
 * Any other number, such as 2, or null returns default.
 */
internal fun Int?.toBooleanFlag(default: Boolean) = when (this) {
    1 -> true
    0 -> false
    else -> default
}

/**
 * Uses the same time-unit default bounds as isTimeInRange and delegates to valueInRangeOrDefault.
 */
internal fun Long?.longInRangeOrDefault(
    timeUnit: TimeUnit,
    lower: Long? = timeUnit.convert(Long.MIN_VALUE, TimeUnit.MILLISECONDS),
    lowerInclusive: Boolean = true,
    upper: Long? = timeUnit.convert(Long.MAX_VALUE, TimeUnit.MILLISECONDS),
    upperInclusive: Boolean = true,
    default: Long
): Long = this.valueInRangeOrDefault(lower, lowerInclusive, upper, upperInclusive, default)

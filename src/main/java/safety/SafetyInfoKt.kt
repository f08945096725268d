/*
 * Converts impression info into SafetyInfo, replacing a null creative id with an empty string.
 */
package safety

import ads.applovin.MediationAd
import impression.AdImpressionInfo

internal fun AdImpressionInfo.createSafetyInfo(): SafetyInfo {
    val id = id
    val adType = adTypeName
    val creativeId = creativeId.orEmpty()
    val network = network
    // Only MediationAd impressions carry an ad source; any other impression gives an empty one.
    val adSource = (this as? MediationAd)?.adSource.orEmpty()
    return SafetyInfoImpl(
        id = id,
        adType = adType,
        creativeId = creativeId,
        adSource = adSource,
        adNetwork = network
    )
}

/*
 * Lists an impression's id, type, creative, source and network, and can fill event parameters.
 */
package safety

import analytics.providers.EventParamsProvider
import com.lorrafen.ads.AdNetwork
import impression.ImpressionId

internal interface SafetyInfo : EventParamsProvider {
    val id: ImpressionId
    val adType: String
    val creativeId: String
    val adSource: String
    val adNetwork: AdNetwork
}

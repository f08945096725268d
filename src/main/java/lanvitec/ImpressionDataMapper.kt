/*
 * Turns a campaign Creative into LanviTec impression data, keeping its type value and creative id.
 */
package lanvitec

import ads.campaign.Creative
import impression.AdImpressionInfo

internal fun Creative.toImpressionData(): AdImpressionInfo {
    return LanviTecImpressionData(
        analyticsAdType = type.value,
        creativeId = creativeId
    )
}

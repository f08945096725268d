/*
 * Creates a LanviTec rewarded ad for an impression id, or null.
 */
package rewarded

import impression.ImpressionId

internal interface RewardedAdFactory {
    fun createAd(impressionId: ImpressionId): LanviTecRewardedAd?
}

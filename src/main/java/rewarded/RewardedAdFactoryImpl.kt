/*
 * Creates rewarded ads by passing each call straight to the RewardedAdProvider, including its null
 * result.
 */
package rewarded

import impression.ImpressionId

internal class RewardedAdFactoryImpl(
    private val rewardedProvider: RewardedAdProvider
) : RewardedAdFactory {
    override fun createAd(impressionId: ImpressionId): LanviTecRewardedAd? =
        rewardedProvider.createAd(impressionId)
}

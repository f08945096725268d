package mediation.max

import ads.interstitial2.NetworksConfigDto.AmazonConfigDto.AmazonMaxConfigDto
import app.amazon.AdType

/**
 * Picks the rewarded slot id and always reports the REWARDED format.
 */
internal class RewardedInfoMapper : AdInfoMapper() {

    override fun mapUnitId(dto: AmazonMaxConfigDto?): String?
        = dto?.rewardedSlotUuid

    override fun mapFormat(dto: AmazonMaxConfigDto?): AdType
        = AdType.REWARDED
}

package mediation.max

import ads.interstitial2.NetworksConfigDto.AmazonConfigDto.AmazonMaxConfigDto
import app.amazon.AdType

/**
 * Picks the banner slot id and always reports the BANNER format.
 */
internal class BannerInfoMapper : AdInfoMapper() {

    override fun mapUnitId(dto: AmazonMaxConfigDto?): String?
        = dto?.bannerSlotUuid

    override fun mapFormat(dto: AmazonMaxConfigDto?): AdType
        = AdType.BANNER
}

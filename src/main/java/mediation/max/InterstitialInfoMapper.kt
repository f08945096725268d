package mediation.max

import ads.interstitial2.NetworksConfigDto.AmazonConfigDto.AmazonMaxConfigDto
import app.amazon.AdType
import app.ext.isNotNullOrEmpty

/**
 * Prefers the interstitial video slot when it is non-empty and falls back to the static slot
 * otherwise.
 */
internal class InterstitialInfoMapper : AdInfoMapper() {

    override fun mapUnitId(dto: AmazonMaxConfigDto?): String?
        = when {
            dto?.interstitialVideoSlotUuid.isNotNullOrEmpty() -> dto?.interstitialVideoSlotUuid
            else -> dto?.interstitialSlotUuid
        }

    /**
     * Uses the same test as mapUnitId, so the reported format always matches the chosen slot.
     */
    override fun mapFormat(dto: AmazonMaxConfigDto?): AdType
        = when {
            dto?.interstitialVideoSlotUuid.isNotNullOrEmpty() -> AdType.INTERSTITIAL_VIDEO
            else -> AdType.INTERSTITIAL_STATIC
        }
}

/*
 * Builds an Amazon MAX config for one ad format from the ads config DTO. Subclasses choose the
 * slot id and the format from the maxConfig section, and map turns a missing or empty id into a
 * disabled config.
 */
package mediation.max

import ads.amazon.AmazonMaxConfig
import ads.amazon.AmazonMaxConfigImpl
import ads.interstitial2.AdsConfigDto
import ads.interstitial2.NetworksConfigDto.AmazonConfigDto.AmazonMaxConfigDto
import app.amazon.AdType

internal abstract class AdInfoMapper {

    protected abstract fun mapUnitId(dto: AmazonMaxConfigDto?): String?
    protected abstract fun mapFormat(dto: AmazonMaxConfigDto?): AdType

    /**
     * For a null dto or a missing maxConfig, the slot id becomes "" and isEnabled is false, while
     * adType still comes from mapFormat.
     */
    fun map(dto: AdsConfigDto?): AmazonMaxConfig {
        val amazonMaxConfig = dto?.networksConfig?.amazonConfig?.maxConfig
        val unitId: String = mapUnitId(amazonMaxConfig).orEmpty()
        val adType: AdType = mapFormat(amazonMaxConfig)
        val isEnabled = unitId.isNotEmpty()

        return AmazonMaxConfigImpl(
            isEnabled = isEnabled,
            slotUuid = unitId,
            adType = adType
        )
    }
}

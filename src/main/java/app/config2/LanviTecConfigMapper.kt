/*
 * Maps the LanviTec block of the interstitial DTO into a LanviTecConfig. It returns the DEFAULT
 * instance when the DTO, its interstitial config or the LanviTec block is null.
 */
package app.config2

import ads.interstitial2.AdsConfigDto
import app.zaltero.valueInRangeOrDefault
import interstitial.LanviTecConfig
import interstitial.InterstitialLanviTecConfigImpl as LanviTecConfigImpl

class LanviTecConfigMapper {

    fun map(config: AdsConfigDto?): LanviTecConfig {
        val interstitialConfig = config?.interstitialConfig
        val lanviTecConfig = interstitialConfig?.lanviTecConfig ?: return LanviTecConfigImpl.DEFAULT
        val placements = lanviTecConfig.placements ?: emptySet()
        // Enabled depends only on placements being non-empty, and a null set counts as empty.
        val isEnabled = placements.isNotEmpty()
        return LanviTecConfigImpl(
            isEnabled = isEnabled,
            placements = placements,
            impressionCount = lanviTecConfig.impressionCount.valueInRangeOrDefault(0, false, null, false, 10),
            sessionCount = lanviTecConfig.sessionCount.valueInRangeOrDefault(0, false, null, false, 10),
            userCap = lanviTecConfig.userCap.valueInRangeOrDefault(1, false, null, false, 10),
        )
    }
}

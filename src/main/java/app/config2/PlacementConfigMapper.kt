/*
 * Extracts the interstitial game-data settings from the optional remote DTO, defaulting a missing
 * level attempt to 0 and dropping empty placement names.
 */
package app.config2

import ads.interstitial2.AdsConfigDto
import interstitial.GameDataConfig
import app.zaltero.valueInRangeOrDefault
import interstitial.InterstitialGameDataConfigImpl as GameDataConfigImpl

class PlacementConfigMapper {
    fun mapToPlacementConfig(
        adsConfig: AdsConfigDto?,
    ): GameDataConfig {
        val interstitialConfig = adsConfig?.interstitialConfig
        val gameDataConfig = interstitialConfig?.gameDataConfig

        val levelAttempt = gameDataConfig?.levelAttempt.valueInRangeOrDefault(
            default = 0,
            lower = 0
        )

        // Empty names are filtered out and duplicates collapse into a set, so a missing list
        // yields an empty set.
        val firstPlacements = gameDataConfig?.firstPlacements
            ?.filter { it.isNotEmpty() }
            ?.toSet()
            ?: emptySet()

        return GameDataConfigImpl(
            levelAttempt = levelAttempt,
            firstPlacements = firstPlacements,
        )
    }
}

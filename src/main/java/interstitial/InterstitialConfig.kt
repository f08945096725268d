package interstitial

import ads.adtype.AdTypeConfig

/**
 * Interstitial-specific settings added to the fields every ad type shares.
 */
internal interface InterstitialConfig : AdTypeConfig {

    val showWithoutConnection: Boolean
    val gameDataConfig: GameDataConfig
    val delay: Long
    val userActionDelay: Int
    val lanviTecConfig: LanviTecConfig
}

/*
 * Extends the ad controller config with interstitial-only settings, including nested game data and
 * LanviTec configs.
 */
package interstitial

import adcontroller.AdControllerConfig

interface InterstitialConfig : AdControllerConfig {

    val showWithoutConnection: Boolean
    val gameDataConfig: GameDataConfig
    val delay: Long
    val userActionDelay: Int
    val lanviTecConfig: LanviTecConfig
}

/*
 * Decides whether a cross-promo interstitial may be shown by checking the current config against
 * session and interstitial counters. Creation is handed to the provider. setConfig can replace the
 * config at any time, and each check reads it once, so all conditions use the same config.
 */
package ads.lanvitec

import app.interstitial.Settings
import app.session2.SessionTracker
import impression.ImpressionId
import interstitial.LanviTecConfig
import lanvitec.log.LanviTecLog

internal class LanviTecManagerImpl(
    initialConfig: LanviTecConfig,
    private val interstitialProvider: InterstitialProvider,
    private val sessionTracker: SessionTracker,
    private val interstitialSettings: Settings
) : LanviTecManager {

    private var config: LanviTecConfig = initialConfig

    override fun createInterstitial(
        impressionId: ImpressionId
    ): LanviTecInterstitial? = interstitialProvider.createInterstitial(impressionId)

    override fun setConfig(config: LanviTecConfig) {
        this.config = config
    }

    override fun canShowInterstitial(placement: String?): Boolean {
        val currentConfig = getConfig()

        // The checks run in order, and the first one that fails logs its reason and returns false.
        // The config must be enabled, the session id must reach sessionCount, the settings max
        // must reach impressionCount, and the settings min must not exceed userCap. For example,
        // with sessionCount 3 a session id of 2 is refused.
        when {
            currentConfig.isEnabled.not() -> {
                LanviTecLog.log("[LanviTecManager] can't show LanviTec: disabled in config")
                return false
            }
            placement != null && currentConfig.placements.contains(placement).not() -> {
                LanviTecLog.log(
                    "[LanviTecManager] can't show LanviTec: placement is not declared in the config"
                )
                return false
            }
            sessionTracker.currentSession().id < currentConfig.sessionCount -> {
                LanviTecLog.log("[LanviTecManager] can't show LanviTec: session count is not reached")
                return false
            }
            interstitialSettings.max < currentConfig.impressionCount -> {
                LanviTecLog.log(
                    "[LanviTecManager] can't show LanviTec: impression count is not reached"
                )
                return false
            }
            interstitialSettings.min > currentConfig.userCap -> {
                LanviTecLog.log("[LanviTecManager] can't show LanviTec: user cap was reached")
                return false
            }
        }
        return true
    }

    fun getConfig(): LanviTecConfig = config
}

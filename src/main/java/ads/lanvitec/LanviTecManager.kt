package ads.lanvitec

import impression.ImpressionId
import interstitial.LanviTecConfig

/**
 * Gate and factory for cross-promo interstitials; with a null placement, LanviTecManagerImpl
 * skips the placement check in canShowInterstitial.
 */
internal interface LanviTecManager {

    /**
     * Create instance of LanviTecInterstitial
     */
    fun createInterstitial(impressionId: ImpressionId): LanviTecInterstitial?

    /**
     * Update campaign config with a new one
     * @param config contains data about how the campaign functions
     */
    fun setConfig(config: LanviTecConfig)


    /**
     * Check if there is cross promo campaign to play
     * @param placement issued by instance which asked for campaign
     * @return true if campaign is available to play at the moment, otherwise return false
     */
    fun canShowInterstitial(placement: String? = null): Boolean
}

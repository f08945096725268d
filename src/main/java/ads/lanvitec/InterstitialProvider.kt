package ads.lanvitec

import impression.ImpressionId

/**
 * Returns null when no cross-promo interstitial can be built.
 */
interface InterstitialProvider {

    fun createInterstitial(impressionId: ImpressionId): LanviTecInterstitial?
}

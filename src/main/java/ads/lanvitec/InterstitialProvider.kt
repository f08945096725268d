/*
 * Creates a LanviTec interstitial for an impression id, or returns null.
 */
package ads.lanvitec

import impression.ImpressionId

internal interface InterstitialProvider {

    fun createInterstitial(impressionId: ImpressionId): LanviTecInterstitial?
}

/*
 * Links a campaign interstitial to the base class's numbered transitions. At construction the
 * campaign receives a callback that requests transition 3 when shown and 6 when closed. show calls
 * the campaign only after the base show succeeds, and returns true only when both succeed.
 */
package ads.lanvitec

import android.app.Activity
import ads.interstitial.Interstitial
import ads.interstitial.InterstitialAd2
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener

internal class LanviTecInterstitial(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    private val interstitialCampaign: Interstitial
) : InterstitialImpl(impressionData, logger) {

    init {
        interstitialCampaign.show(object : InterstitialAd2 {
            override fun onShown() {
                attemptTransition(3)
            }

            override fun onClose() {
                attemptTransition(6)
            }
        })
    }

    override fun show(
        placement: String,
        activity: Activity
    ): Boolean = super.show(placement, activity) && interstitialCampaign.show(activity)

}

/*
 * Interstitial campaign built on BaseCampaign, with its listener type fixed to InterstitialAd2 and
 * its type reported as INTERSTITIAL.
 */
package ads.interstitial

import ads.campaign.BaseCampaign
import ads.campaign.CampaignType
import promo.CrossPromoController as LanviTecControllerApiExt
import app.meltezo.LanviTecStorage
import app.playable.InterstitialCampaignInfo
import app.lanvitec.analytics.CampaignEvents

internal class InterstitialImpl2(
    info: InterstitialCampaignInfo,
    logger: CampaignEvents,
    settings: LanviTecStorage,
    controller: LanviTecControllerApiExt
) : BaseCampaign<InterstitialAd2>(info, logger, settings, controller), Interstitial {

    override val type = CampaignType.INTERSTITIAL

    /**
     * Showing consists only of passing the ad to setListener; this class does no other work.
     */
    override fun show(ad: InterstitialAd2) = setListener(ad)
}

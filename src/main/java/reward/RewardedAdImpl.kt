/*
 * Rewarded campaign built on BaseCampaign and reported as REWARDED. Its show method only registers
 * the callback as the campaign listener.
 */
package reward

import ads.campaign.BaseCampaign
import ads.campaign.CampaignType
import app.lanvitec.analytics.CampaignEvents
import app.meltezo.LanviTecStorage
import app.playable.RewardedCampaignInfo
import promo.CrossPromoController

internal class RewardedAdImpl(
    info: RewardedCampaignInfo,
    logger: CampaignEvents,
    settings: LanviTecStorage,
    controller: CrossPromoController
) : BaseCampaign<RewardedCallback>(
    info,
    logger,
    settings,
    controller
), RewardedAd2 {

    override val type: CampaignType = CampaignType.REWARDED

    /**
     * show does no more than hand the callback, null included, to setListener.
     */
    override fun show(callback: RewardedCallback?) {
        setListener(callback)
    }
}

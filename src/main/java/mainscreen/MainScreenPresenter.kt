/*
 * Main-screen campaign built on BaseCampaign. It reports CampaignType.MAIN as its type, and when
 * shown it only registers the given view as its listener through setListener.
 */
package mainscreen

import ads.campaign.BaseCampaign
import ads.campaign.CampaignType
import app.lanvitec.analytics.CampaignEvents
import app.meltezo.LanviTecStorage
import app.playable.IntervalCampaignInfo
import promo.CrossPromoController

internal class MainScreenPresenter(
    info: IntervalCampaignInfo,
    logger: CampaignEvents,
    settings: LanviTecStorage,
    controller: CrossPromoController
) : BaseCampaign<MainScreenView>(info, logger, settings, controller), MainScreenContract {
    override val type: CampaignType = CampaignType.MAIN

    override fun show(view: MainScreenView) {
        setListener(view)
    }
}

/*
 * Base for campaigns, whose subclasses supply the type. show hands the campaign itself to the
 * cross-promo controller. The lifecycle callbacks log each event and record analytics. onShown and
 * onClosed also forward to the optional listener, and onShown increments a stored impression count
 * keyed by info.id.
 */
package ads.campaign

import android.app.Activity
import app.lanvitec.analytics.CampaignEvents
import app.meltezo.LanviTecStorage
import app.playable.CampaignInfo
import promo.CrossPromoController
import lanvitec.log.LanviTecLog
import reward.RewardedCallback

internal abstract class BaseCampaign<Listener : CampaignListener>(
    override val info: CampaignInfo,
    private val logger: CampaignEvents,
    private val settings: LanviTecStorage,
    private val controller: CrossPromoController
) : Campaign {

    /**
     * Mirrors info.id, so creative and campaign ids never diverge.
     */
    override val creativeId: String?
        get() = info.id

    private var listener: Listener? = null

    /** Set listener */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun show(activity: Activity): Boolean {
        return controller.showCampaign(activity, campaign = this)
    }

    override fun onShown() {

        LanviTecLog.info("Campaign shown")
        settings.incrementImpressions(campaignId = info.id)
        logger.logShow()
        listener?.onShown()
    }

    override fun onClicked() {
        LanviTecLog.info("Campaign clicked")
        logger.logClick()
    }

    override fun onClosed() {
        LanviTecLog.info("Campaign closed")
        logger.logClose()
        listener?.onClose()
        // The controller is notified after the listener's onClose has run.
        controller.onCampaignClosed(info)
    }

    override fun onReward() {
        // The reward reaches the listener only if it also implements RewardedCallback; otherwise
        // the cast yields null and nothing happens.
        if (type == CampaignType.REWARDED) {
            LanviTecLog.info("Campaign reward received")
            (listener as? RewardedCallback)?.onReward()
        } else {
            LanviTecLog.warning("Can't reward a non-rewarded campaign")
        }
    }
}

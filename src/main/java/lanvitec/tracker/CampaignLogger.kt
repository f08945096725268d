package lanvitec.tracker

import app.playable.CampaignInfo

/**
 * Logs cross promo campaign events.
 */
internal interface CampaignLogger {

    /**
     * Logs campaign request status.
     */
    fun logStatus(campaign: CampaignInfo, statusCode: Int, errorCode: Int)
}

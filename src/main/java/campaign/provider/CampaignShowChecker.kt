package campaign.provider

import app.playable.CampaignInfo

/**
 * Implementations answer the check through the session number alone.
 */
interface CampaignShowChecker<CampaignType : CampaignInfo> {

    /**
     * Returns true if a campaign can be selected for showing.
     */
    fun hasCampaignToShow(session: Int): Boolean
}

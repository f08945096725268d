package app.campaign.filter

import app.playable.CampaignInfo

/**
 * Predicate over one campaign; each implementation rejects one kind of unsuitable campaign.
 */
interface CampaignFilter {

    /**
     * Checks whether [campaign] is suitable for further processing
     * @return 'true' if processing can be continued, 'false' otherwise
     */
    fun accept(campaign: CampaignInfo): Boolean
}

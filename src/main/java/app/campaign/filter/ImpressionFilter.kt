package app.campaign.filter

import app.meltezo.LanviTecStorage
import app.playable.CampaignInfo
import app.playable.IntervalCampaignInfo

/**
 * Filter to skip campaigns with fixed number of impressions.
 * Applicable only to [IntervalCampaignInfo]
 */
class ImpressionFilter(private val settings: LanviTecStorage) : CampaignFilter {

    override fun accept(campaign: CampaignInfo): Boolean {
        // Rejects interval campaigns once stored impressions reach count; count 3 rejects from the
        // third.
        return !(campaign is IntervalCampaignInfo &&
                settings.getImpressions(campaign.id) >= campaign.count)
    }
}

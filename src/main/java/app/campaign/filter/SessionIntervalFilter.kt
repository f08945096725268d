package app.campaign.filter

import app.playable.CampaignInfo
import app.playable.IntervalCampaignInfo
import app.session2.SessionTracker

/**
 * Filter out campaigns that don't match current session id by interval.
 * Applicable only to [IntervalCampaignInfo]
 */
class SessionIntervalFilter(
        private val sessionTracker: SessionTracker
) : CampaignFilter {

    private fun currentSessionId() = sessionTracker.currentSession().id

    /**
     * Accepts sessions start, start+interval, and so on; start 2, interval 3 matches 2, 5, 8.
     */
    override fun accept(campaign: CampaignInfo): Boolean {
        return if (campaign !is IntervalCampaignInfo) {
            // Unlike the other filters, non-interval campaigns are rejected here.
            false
        } else {
            (campaign.interval > 0)
                    && campaign.start > 0
                    && currentSessionId() >= campaign.start
                    && (currentSessionId() - campaign.start) % campaign.interval == 0
        }
    }
}

/*
 * Builds one "ad_lanvitec_trackStatus" analytics event for each reported campaign status and sends
 * it through the event consumer, combining campaign fields with the impression count kept in
 * storage.
 */
package lanvitec.tracker

import ads.campaign.CampaignType
import analytics4.EventConsumer
import app.meltezo.LanviTecStorage
import app.playable.CampaignInfo
import com.lorrafen.analytics.event.Event

/**
 * Logs to analytics.
 */
internal class AnalyticsCampaignLogger(
    private val settings: LanviTecStorage,
    private val analytics: EventConsumer
) : CampaignLogger {

    override fun logStatus(campaign: CampaignInfo, statusCode: Int, errorCode: Int) {
        Event.EventBuilder("ad_lanvitec_trackStatus")
            .apply {
                putString("id", campaign.id)
                putString("app", campaign.appPackageName)
                // The impression count is read from storage when the event is logged, so it
                // reflects whatever count storage holds for this campaign id at that moment.
                putString("count", settings.getImpressions(campaign.id).toString())
                putString("statusCode", statusCode.toString())
                putString("errorCode", errorCode.toString())
                // Sent as 1 for REWARDED campaigns and 0 for every other type, next to the raw
                // type value.
                putInt("rewarded", if (campaign.type == CampaignType.REWARDED) 1 else 0)
                putString("type", campaign.type.value)
            }
            .build()
            .send(analytics)
    }
}

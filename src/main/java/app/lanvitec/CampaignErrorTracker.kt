/*
 * Reports a campaign cache error to analytics as one event, with the error count stored for that
 * campaign id.
 */
package app.lanvitec

import ads.campaign.CampaignType
import analytics4.EventConsumer
import app.meltezo.LanviTecStorage
import app.playable.CampaignCacheInfo
import com.lorrafen.analytics.event.Event

class CampaignErrorTracker(
    private val settings: LanviTecStorage,
    private val analytics: EventConsumer
) : CampaignErrorListener {
    override fun onError(campaign: CampaignCacheInfo, errorCode: Int?) {
        Event.EventBuilder("ad_lanvitec_cache_error_threshold")
            .putString("id", campaign.id)
            .putInt("errorCount", settings.getErrorCount(campaign.id))
            .putInt("errorCode", errorCode ?: 0)
            .putInt("rewarded", if (campaign.type == CampaignType.REWARDED) 1 else 0)
            .putString("type", campaign.type.value)
            .build()
            .send(analytics)
    }
}

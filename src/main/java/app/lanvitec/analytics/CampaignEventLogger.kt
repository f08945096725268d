/*
 * Builds one analytics event per campaign interaction (show, click or close) and sends it to the
 * EventConsumer. Each event carries the campaign id, app package, type and current impression
 * count. The three methods differ only in the event name, so a parameter added to one should be
 * added to the other two.
 */
package app.lanvitec.analytics

import analytics4.EventConsumer
import app.meltezo.LanviTecStorage
import app.playable.CampaignInfo
import com.lorrafen.analytics.event.Event
import ads.campaign.CampaignType

class CampaignEventLogger(
    private val campaignInfo: CampaignInfo,
    private val settings: LanviTecStorage,
    private val analytics: EventConsumer
) : CampaignEvents {

    override fun logClick() {
        Event.EventBuilder("ad_lanvitec_click").apply {
            putString("id", campaignInfo.id)
            putString("app", campaignInfo.appPackageName)
            // The impression count is read from storage when the event is built and is sent as a
            // string, so it reflects whatever count is stored at that moment.
            putString("count", settings.getImpressions(campaignInfo.id).toString())
            // The value is 1 only for CampaignType.REWARDED and 0 for every other type.
            putInt("rewarded", if (campaignInfo.type == CampaignType.REWARDED) 1 else 0)
            putString("type", campaignInfo.type.value)
        }.build().send(analytics)
    }

    override fun logShow() {
        Event.EventBuilder("ad_lanvitec_show").apply {
            putString("id", campaignInfo.id)
            putString("app", campaignInfo.appPackageName)
            putString("count", settings.getImpressions(campaignInfo.id).toString())
            putInt("rewarded", if (campaignInfo.type == CampaignType.REWARDED) 1 else 0)
            putString("type", campaignInfo.type.value)
        }.build().send(analytics)
    }

    override fun logClose() {
        Event.EventBuilder("ad_lanvitec_close").apply {
            putString("id", campaignInfo.id)
            putString("app", campaignInfo.appPackageName)
            putString("count", settings.getImpressions(campaignInfo.id).toString())
            putInt("rewarded", if (campaignInfo.type == CampaignType.REWARDED) 1 else 0)
            putString("type", campaignInfo.type.value)
        }.build().send(analytics)
    }
}

/*
 * Shared identity, click and impression URLs, and type of a campaign.
 */
package app.playable

import ads.campaign.CampaignType

interface CampaignInfo {
    val id: String
    val appPackageName: String
    val clickUrl: String
    val impressionUrl: String
    val type: CampaignType
}

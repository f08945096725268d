/*
 * Outcome of loading campaign info: typed success, or an error with a reason.
 */
package app.campaign.result

import app.playable.CampaignInfo

sealed class CampaignResult<out T : CampaignInfo> {
    data class Success<out T : CampaignInfo>(val campaignInfo: T) : CampaignResult<T>()
    class Error(val reason: String) : CampaignResult<Nothing>()
}

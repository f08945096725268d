/*
 * Callback that receives a cached campaign and an error code that may be null.
 */
package app.lanvitec

import app.playable.CampaignCacheInfo

interface CampaignErrorListener {
    fun onError(campaign: CampaignCacheInfo, errorCode: Int?)
}

package app.zenladex

import app.playable.CampaignCacheInfo

/**
 * Gets campaign error events
 */
interface ErrorListener {

    /**
     * Gets an error event for [cacheableCampaign]
     * [errorCode] could be null
     */
    fun onError(cacheableCampaign: CampaignCacheInfo, errorCode: Int?)

}

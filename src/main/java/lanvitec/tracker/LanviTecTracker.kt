/*
 * Sends click and impression tracking requests for a campaign through the request runner and
 * passes each result to the campaign logger. The advertising id is loaded once in the background
 * when the tracker is created and attached to every later request.
 */
package lanvitec.tracker

import app.lanvitec.web.HeaderRequest
import app.lanvitec.web.PixelRequest
import app.network.ApiResult
import app.network.RequestRunner
import app.playable.CampaignInfo
import app.scope.AppScope
import app.session.AdvertisingIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends click and impression tracking requests.
 */
internal class LanviTecTracker(
    private val logger: CampaignLogger,
    private val requestManager: RequestRunner,
    private val advertisingIdProvider: AdvertisingIdProvider
) {

    /**
     * Written by the background loader and read by tracking calls on other threads, so it is
     * volatile to make the loaded id visible to them.
     */
    @Volatile
    private var advertisingId: String? = null

    /**
     * The id loads asynchronously, so a request sent before loading finishes carries a null id.
     */
    init {
        AppScope.scope.launch(Dispatchers.IO) {
            advertisingId = advertisingIdProvider.getId()
        }
    }

    /**
     * Logs request result.
     */
    private fun logTrackResult(campaign: CampaignInfo, result: ApiResult<Any>) {
        // A result with a status code logs that code with errorCode 0, for example 404 becomes
        // (404, 0); any other result logs (-1, -1).
        logger.logStatus(
            campaign,
            (result as? ApiResult.StatusCodeHolder)?.statusCode ?: -1,
            if (result is ApiResult.StatusCodeHolder) 0 else -1
        )
    }

    /**
     * Sends click tracking request.
     * Sends header request to [CampaignInfo.clickUrl]
     * and waits for [ApiResult]
     */
    suspend fun trackClick(campaign: CampaignInfo): ApiResult<String> = withContext(Dispatchers.IO) {
        requestManager.run(HeaderRequest(campaign.clickUrl, advertisingId))
            .also { logTrackResult(campaign, it) }
    }

    /**
     * Sends impression tracking request.
     * Sends [PixelRequest] to [CampaignInfo.impressionUrl]
     * and waits for [ApiResult]
     */
    suspend fun trackImpression(campaign: CampaignInfo): ApiResult<Unit> = withContext(Dispatchers.IO) {
        requestManager.run(PixelRequest(campaign.impressionUrl, advertisingId))
            .also { logTrackResult(campaign, it) }
    }
}

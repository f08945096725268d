/*
 * Counts cache errors per campaign id in the given storage and compares the counts with the two
 * thresholds of the current CacheConfig. onError increments the count and forwards to the campaign
 * error listener once the analytics threshold is met. isSkipLimitReached tells callers to skip a
 * campaign once the skip threshold is met, and resetErrorCount clears counts. Both thresholds read
 * the same counter.
 */
package app.zenladex

import app.lanvitec.CampaignErrorListener
import app.playable.CampaignCacheInfo
import app.meltezo.LanviTecStorage
import cacheconfig.CacheConfig
import lanvitec.log.LanviTecLog

/**
 * Component responsible for counting errors
 */
class CacheErrorCounter(
    private val settings: LanviTecStorage,
    private val logger: CampaignErrorListener
) : ErrorListener, ErrorCountManager {

    override var config: CacheConfig = CacheConfig.default()
        set(value) {
            // Only a changed config is stored and logged; assigning an equal value does nothing.
            if (field != value) {
                field = value
                LanviTecLog.logConfig(
                    "[CacheErrorCount] Config received:\n" +
                            "\tAnalyticsThreshold: ${value.analyticsThreshold}\n" +
                            "\tSkipThreshold: ${value.skipThreshold}"
                )
            }
        }

    /**
     * Checks if Analytics threshold is reached for specified [campaignId]
     */
    private fun isAnalyticsLimitReached(campaignId: String): Boolean {
        return with(config.analyticsThreshold) {
            isEnabled() && settings.getErrorCount(campaignId) >= value
        }
    }

    /**
     * Resets error count for specified [campaigns]
     */
    override fun resetErrorCount(campaigns: Iterable<String>) {
        campaigns.forEach { campaignId: String ->
            LanviTecLog.logConfig("[CacheErrorCount] Reset errorCount for campaign: $campaignId")
            settings.resetErrorCount(campaignId)
        }
    }

    /**
     * Increments error count for specified [cacheableCampaign] and sends analytics event if needed
     */
    override fun onError(cacheableCampaign: CampaignCacheInfo, errorCode: Int?) {
        val count = settings.incrementErrorCount(cacheableCampaign.id)
        LanviTecLog.logConfig(
            "[CacheErrorCount] Error received for campaign: ${cacheableCampaign.id}\n" +
                    "\terrorCode: $errorCode, errorCount: $count"
        )
        // Checked after incrementing with >=, so with a threshold value of 3 the first two errors
        // send nothing, and the third and every later one each send an event until the count is
        // reset.
        if (isAnalyticsLimitReached(cacheableCampaign.id)) {
            LanviTecLog.logConfig("[CacheErrorCount] Analytics limit reached, sending event for campaign: ${cacheableCampaign.id}")
            logger.onError(cacheableCampaign, errorCode)
        }
    }

    /**
     * Checks if Skip threshold is reached for specified [campaign]
     */
    override fun isSkipLimitReached(campaign: CampaignCacheInfo): Boolean {
        return with(config.skipThreshold) {
            // A threshold that is not enabled never reports reached, whatever the count.
            isEnabled() && settings.getErrorCount(campaign.id) >= value
        }
    }

}

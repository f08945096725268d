package ads.attempt

import adsutils.scaleUp
import app.logging.TaggedLogger
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import impression.AdImpressionInfo
import impression.ImpressionId
import mirevel.AdProviderData
import mirevel.ControllerAttemptData
import util.time.Clock

/** CPM of an impression: its revenue scaled up by 1000. */
fun AdImpressionInfo.priceOf(): Double = scaleUp(revenue)

/**
 * Records one load cycle of a controller: startCycle, then per provider startAttempt and
 * recordAttempt, then finishCycle hands back the data for the attempt event.
 */
class AttemptTracker(
    private val type: AdType,
    private val calendar: Clock,
    private val logger: TaggedLogger
) {
    private var builder: ControllerAttemptData.ControllerAttemptDataBuilder? = null
    private val started = mutableMapOf<AdProvider, Long>()

    fun startCycle(impressionId: ImpressionId) {
        builder = ControllerAttemptData.ControllerAttemptDataBuilder(type, impressionId)
        started.clear()
    }

    fun startAttempt(provider: AdProvider) {
        started[provider] = calendar.currentTimeMillis
    }

    fun recordAttempt(provider: AdProvider, network: AdNetwork?, price: Double?, error: String?) {
        val current = builder
        val startedAt = started.remove(provider)
        if (current == null || startedAt == null) {
            logger.logWarning("$type attempt of $provider recorded without a start")
            return
        }
        current.addProviderData(
            AdProviderData.AdProviderDataBuilder(provider)
                .setAdNetwork(network)
                .setCpm(price ?: 0.0)
                .setStartTimestamp(startedAt)
                .setEndTimestamp(calendar.currentTimeMillis)
                .setSuccess(error == null && network != null)
                .setIssue(error)
                .build()
        )
    }

    /** Returns the cycle's data, or null when no cycle was started; the cycle is closed. */
    fun finishCycle(): ControllerAttemptData? {
        val data = builder?.build()
        builder = null
        return data
    }
}

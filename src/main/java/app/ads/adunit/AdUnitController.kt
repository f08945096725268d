/*
 * Chooses the ad unit banners load from and keeps it current. Each shown impression raises a count
 * held in SessionCounters; past the config's retryCount the choice moves from adUnitId to
 * instanceId, and a 101 tracker event after at least timeoutMillis of inactivity resets the count
 * and moves back. Changes are reported through adUnitInfoProvider and logger.
 */
package app.ads.adunit

import app.banner.analytics.BannerLifecycleEvents
import ads.applovin.MediationAdapter
import ads.config2.AdNetworkConfig
import ads.events.AdTypeEventData
import app.config3.AdUnit
import app.config3.Channel2
import app.config3.SessionCounters
import app.lifecycle.ApplicationTracker
import app.reactive.Option
import app.reactive.filterSome
import impression.AdImpressionInfo
import ads.module.EasyAdsModule
import io.reactivex.rxjava3.core.Observable
import util.time.Clock

internal class AdUnitController(
    private val adUnitInfoProvider: AdTypeEventData,
    private val settings: SessionCounters,
    private val calendar: Clock,
    private val logger: BannerLifecycleEvents,
    private val maxWrapper: MediationAdapter,
    showingAdInfoObservable: Observable<Option<AdImpressionInfo>>,
    appTracker: ApplicationTracker
) : CurrentAdUnitProvider {

    private var currentAdUnit: AdUnit? = null

    /**
     * Read from maxWrapper on each access, so every check uses the current config.
     */
    private val adUnitConfig: AdNetworkConfig
        get() = maxWrapper.config.bannerMediatorConfig

    init {
        appTracker.asObservable(startWithCurrent = false)
            .subscribe {
                // Event 100 stamps the current time; other values are ignored.
                when (it) {
                    100 -> {
                        settings.setTimestamp(calendar.currentTimeMillis)
                    }
                    101 -> {
                        // check if time has passed to reset ad units impressions
                        resetIfInactive()
                    }
                }
            }

        // Only values passing filterSome count as impressions.
        showingAdInfoObservable
            .filterSome()
            .subscribe { onImpressionCounted() }

        // choose ad unit on start for avoiding null in later
        selectAdUnit(adUnitConfig)
    }

    private fun resetIfInactive() {
        if (!adUnitConfig.isCacheEnabled) return

        // Example: now 100000, elapsedMillis 60000 and timeoutMillis 30000 give 40000 ms, which
        // meets the limit and triggers the reset.
        val inactiveTimeMs = calendar.currentTimeMillis - settings.elapsedMillis

        if (inactiveTimeMs >= adUnitConfig.timeoutMillis) {
            EasyAdsModule.logFine("[AdUnitController] inactive time = ${inactiveTimeMs}ms, resetting impressions")

            // Zeroing the count first makes the following selectAdUnit fall back to adUnitId.
            settings.retryCount = 0
            settings.setTimestamp(0)
            selectAdUnit(adUnitConfig)
        }
    }

    private fun selectAdUnit(config: AdNetworkConfig): AdUnit? {
        // main ad unit unless cache is on and the impressions count exceeds the limit
        val adUnit = if (!config.isCacheEnabled || settings.retryCount <= config.retryCount) {
            // Example with config retryCount 3: counts 0 to 3 pick adUnitId on MAIN, count 4 picks
            // instanceId on SECOND; an empty id gives null.
            if (config.adUnitId.isNotEmpty()) AdUnit(config.adUnitId, Channel2.MAIN) else null
        } else {
            if (config.instanceId.isNotEmpty()) AdUnit(config.instanceId, Channel2.SECOND) else null
        }

        // report only real changes
        if (adUnit != currentAdUnit && adUnit != null) {
            adUnitInfoProvider.type = adUnit.channel

            logger.reportAdUnit()
            EasyAdsModule.logConfig("[AdUnitController] adUnit switched to $adUnit")
        }

        // Stored even when null, so getAdUnit tries selection again on its next call.
        currentAdUnit = adUnit
        return adUnit
    }

    override fun getAdUnit(): AdUnit? {
        return currentAdUnit ?: selectAdUnit(adUnitConfig)
    }

    fun onImpressionCounted() {
        if (!adUnitConfig.isCacheEnabled) return

        val newRetryCount = settings.retryCount + 1
        EasyAdsModule.logFine("[AdUnitController] impressions count incremented: $newRetryCount")

        settings.setTimestamp(calendar.currentTimeMillis)
        settings.retryCount = newRetryCount
        selectAdUnit(adUnitConfig)
    }
}

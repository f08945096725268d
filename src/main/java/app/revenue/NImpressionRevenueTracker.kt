/*
 * Sums revenue per impression in persisted settings and reports the sum each time interval new
 * impressions have accumulated. On construction, stored state is initialized or migrated: a stored
 * version below 2 or a changed interval flushes the collected sum. The stream is then observed on
 * the Android main thread. A check runs at subscription time and after every impression.
 * updateInterval flushes and stores a new interval.
 */
package app.revenue

import ads.module.EasyAdsBaseModule as AdsLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class NImpressionRevenueTracker(
    interval: Int,
    revenueObservable: Observable<Double>,
    private val settings: NImpressionSettings,
    private val logger: NImpressionRevenueCallback,
    private val debug: Boolean
) {
    /**
     * Mutable copy of the constructor value, so updateInterval can replace it.
     */
    private var interval = interval

    init {
        initState()
        // doOnSubscribe runs a check before any new item arrives. This reports impressions already
        // stored that reach the interval.
        revenueObservable.observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                checkAndReport()
            }
            .subscribe {
                addImpressionRevenue(it)
                checkAndReport()
            }
    }

    /**
     * Zeroes both counters, so the difference checked in checkAndReport restarts from 0.
     */
    private fun resetRevenue() {
        settings.apply {
            impressions = 0
            nImpressionRevenue.clear()
            lastImpressions = 0
        }
    }

    private fun reportRevenue(newInterval: Int) {
        logger.onImpressionRevenue(settings.nImpressionRevenue.get())
        resetRevenue()
        settings.interval = newInterval
    }

    private fun checkAndReport() {
        val currentImpressions = settings.impressions
        // The impression count is never reset here; only lastImpressions moves forward. With
        // interval 5 and lastImpressions 0, the fifth impression gives 5 >= 5, so the sum is sent
        // and lastImpressions becomes 5. The changed check stops a repeat report when the interval
        // is 0 or less and the difference is 0.
        val isNeedToReport = currentImpressions - settings.lastImpressions >= interval
        val isImpressionsChanged = currentImpressions != settings.lastImpressions

        if (isNeedToReport && isImpressionsChanged) {
            logger.onImpressionRevenue(settings.nImpressionRevenue.get())
            settings.nImpressionRevenue.clear()
            settings.lastImpressions = currentImpressions
        }
    }

    private fun initState() {
        // Version 0 means nothing has been stored yet. Every path that runs sets version to 2.
        when (val version = settings.version) {
            // first init
            0 -> {
                resetRevenue()
                settings.interval = interval
                settings.version = 2
            }
            // older stored version or changed interval: report what was collected
            else -> {
                if (version < 2 || settings.interval != interval) {
                    reportRevenue(interval)
                    settings.version = 2
                }
            }
        }
    }

    private fun addImpressionRevenue(impressionRevenue: Double) {
        if (debug) {
            AdsLog.logInfo("[REVENUE_NIMPRESSION] impression revenue $impressionRevenue")
        }
        settings.impressions += 1
        val impressions = settings.impressions
        val totalNImpressionRevenue = settings.nImpressionRevenue.get() + impressionRevenue
        settings.nImpressionRevenue.set(totalNImpressionRevenue)
        if (debug) {
            AdsLog.logInfo("[REVENUE_NIMPRESSION] Revenue from last event: $totalNImpressionRevenue. Total impressions: $impressions")
        }
    }

    /**
     * A different value sends the sum collected so far, resets the counters and persists the new
     * interval. The same value changes nothing.
     */
    fun updateInterval(newInterval: Int) {
        if (interval != newInterval) {
            reportRevenue(newInterval)
        }
        interval = newInterval
    }
}

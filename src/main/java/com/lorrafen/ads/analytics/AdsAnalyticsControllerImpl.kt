/*
 * Forwards analytics configuration changes to the revenue tracker that counts impressions, and
 * holds the ad analytics trackers it gets from the components object. Each call to trackImpression
 * stores a config in an observed property. That property calls updateInterval only when the new
 * config differs from the stored one. impressionRecord exposes the common info provider from the
 * same components.
 */
package com.lorrafen.ads.analytics

import abtest.waterfall.AbTestWaterfallController
import analytics2.AnalyticsConfig
import androidx.annotation.Keep
import impression.ImpressionTracker
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import app.revenue.DailyRevenueTracker
import app.revenue.NImpressionRevenueTracker
import app.analytics.wiring.AdsAnalyticsComponents

/**
 * Facade for all ad-related analytics modules.
 */
internal class AdsAnalyticsControllerImpl(di: AdsAnalyticsComponents) : ImpressionTracker {

    @Keep
    private val abTestWaterfallTracker: AbTestWaterfallController = di.abTestWaterfallTracker

    @Keep
    private val revenueTracker: DailyRevenueTracker = di.revenueTracker

    @Keep
    private val revenueNImpressionTracker: NImpressionRevenueTracker = di.revenueNImpressionTracker

    private val adsProvider: EventParamsProvider = di.commonInfoProvider

    override val impressionRecord: EventParamsProvider
        get() = adsProvider

    /**
     * Runs afterChange after every assignment to config; the value set at construction does not
     * trigger it.
     */
    private class ConfigObserver(initialValue: AnalyticsConfig, private val impl: AdsAnalyticsControllerImpl) : ObservableProperty<AnalyticsConfig>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: AnalyticsConfig, newValue: AnalyticsConfig) {
            // Compares with equals, so assigning an equal config, for example the same object
            // twice, leaves the interval unchanged.
            if (oldValue != newValue) {
                impl.revenueNImpressionTracker.updateInterval(newValue.adsValueNImpressionCount)
            }
        }
    }

    /**
     * Starts from di.initialConfig, so the first trackImpression call with an equal config makes
     * no updateInterval call.
     */
    private var config: AnalyticsConfig by ConfigObserver(di.initialConfig, this)

    override fun trackImpression(config: AnalyticsConfig) {
        this.config = config
    }
}

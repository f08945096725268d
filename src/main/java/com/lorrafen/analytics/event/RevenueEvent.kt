/*
 * Defines the revenue event contract plus a builder that collects type, name, amount, currency and
 * ad details and produces a RevenueEventImpl. Unset fields fall back to revenue 0.0, currency
 * "USD", network "" and null adUnitId and placement.
 */
package com.lorrafen.analytics.event

import analytics.events.BaseBundleBuilder
import android.os.Bundle

public interface RevenueEvent : Event {

    /**
     * Chooses between the DAILY_REVENUE and REAL_TIME_REVENUE kinds defined below.
     */
    public val type: RevenueType

    public val revenue: Double

    /**
     * Defaults to "USD" when the builder never receives another currency.
     */
    public val currency: String

    /**
     * [Optional] Name of parent mediation.
     */
    public val network: String

    /**
     * [Optional] AdUnit name.
     */
    public val adUnitId: String?

    /**
     * [Optional] Placement's name.
     */
    public val placement: String?

    public class RevenueEventBuilder(
        private val type: RevenueType,
        private val name: String,
        data: Bundle = Bundle(),
        private var revenue: Double = 0.0,
        private var currency: String = "USD",
        private var network: String = "",
        private var adUnitId: String? = null,
        private var placement: String? = null,
    ) : BaseBundleBuilder<RevenueEventBuilder>(data) {

        /**
         * Build Revenue event.
         */
        public fun build(): RevenueEvent {
            // Each call creates a new RevenueEventImpl, which takes its timestamp at that moment.
            return RevenueEventImpl(
                type = type,
                name = name,
                data = bundle,
                revenue = revenue,
                currency = currency,
                network = network,
                adUnitId = adUnitId,
                placement = placement
            )
        }

        /**
         * [Optional]
         * AdUnit name.
         */
        public fun setAdUnitId(adUnitId: String?) {
            // Returns nothing, unlike setRevenue, so it cannot be chained; the same holds for
            // setNetwork and setPlacement.
            this.adUnitId = adUnitId
        }

        /**
         * [Optional]
         * Network name.
         */
        public fun setNetwork(network: String) {
            this.network = network
        }

        /**
         * [Optional]
         * Placement's name.
         */
        public fun setPlacement(placement: String?) {
            this.placement = placement
        }

        /**
         * Revenue
         *
         * @param revenue Value.
         * @param currency Currency.
         */
        public fun setRevenue(
            revenue: Double,
            currency: String = "USD"
        ): RevenueEventBuilder {
            // Currency is overwritten on every call: after setRevenue(2.5, "EUR") a later
            // setRevenue(3.0) leaves revenue 3.0 and currency "USD".
            return apply {
                this.revenue = revenue
                this.currency = currency
            }
        }

        // Returns this same instance, matching the RevenueEventBuilder type argument passed to
        // BaseBundleBuilder.
        override fun builder(): RevenueEventBuilder {
            return this
        }
    }

    /**
     * Subtypes of [RevenueEvent]
     */
    public enum class RevenueType {

        /**
         * Daily (aggregated) revenue value.
         */
        DAILY_REVENUE,

        /**
         * Real time (not aggregated) revenue value.
         */
        REAL_TIME_REVENUE
    }

    public companion object RevenueEventCompanion
}

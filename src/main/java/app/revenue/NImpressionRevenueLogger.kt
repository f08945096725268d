/*
 * Implements NImpressionRevenueCallback by building a DAILY_REVENUE RevenueEvent. The event uses
 * the NIMPRESSION_REVENUE_TYPE name and USD, and goes to the injected EventConsumer on each call.
 */
package app.revenue

import analytics4.EventConsumer
import com.lorrafen.analytics.event.RevenueEvent

class NImpressionRevenueLogger(
    private val analytics: EventConsumer
) : NImpressionRevenueCallback {

    override fun onImpressionRevenue(revenue: Double) {
        RevenueEvent.RevenueEventBuilder(
            type = RevenueEvent.RevenueType.DAILY_REVENUE,
            name = NIMPRESSION_REVENUE_TYPE
        ).setRevenue(
            revenue = revenue,
            currency = "USD"
        ).build().send(analytics)
    }

    private companion object {
        const val NIMPRESSION_REVENUE_TYPE = "ads_value_nimpression"
    }
}

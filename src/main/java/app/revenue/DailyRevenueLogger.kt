/*
 * Implements RevenueCallback by building a DAILY_REVENUE RevenueEvent with the REVENUE_TYPE name
 * and the amount in USD. Each event is sent to the injected EventConsumer, one per call.
 */
package app.revenue

import analytics4.EventConsumer
import com.lorrafen.analytics.event.RevenueEvent

class DailyRevenueLogger(
    private val analytics: EventConsumer
) : RevenueCallback {

    override fun onRevenue(revenue: Double) {
        RevenueEvent.RevenueEventBuilder(
            type = RevenueEvent.RevenueType.DAILY_REVENUE,
            name = REVENUE_TYPE
        ).setRevenue(
            revenue = revenue,
            currency = "USD"
        ).build().send(analytics)
    }

    private companion object {
        const val REVENUE_TYPE = "ads_value"
    }
}

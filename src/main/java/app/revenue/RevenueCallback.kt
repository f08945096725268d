/*
 * Receives one day's accumulated revenue.
 */
package app.revenue

interface RevenueCallback {
    fun onRevenue(revenue: Double)
}

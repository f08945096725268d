/*
 * Receives the revenue summed over a group of impressions.
 */
package app.revenue

interface NImpressionRevenueCallback {
    fun onImpressionRevenue(revenue: Double)
}

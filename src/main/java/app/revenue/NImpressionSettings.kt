/*
 * Persisted state for NImpressionRevenueTracker.
 */
package app.revenue

import prefs.Pref

interface NImpressionSettings {
    var version: Int
    var interval: Int
    var lastImpressions: Int
    var impressions: Int
    val nImpressionRevenue: Pref<Double>
}

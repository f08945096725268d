/*
 * Persisted last sent time and accumulated revenue.
 */
package app.revenue

import prefs.Pref

interface RevenueSettings {
    val sentTime: Pref<Long>
    val revenue: Pref<Double>
}

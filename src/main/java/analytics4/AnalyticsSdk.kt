package analytics4

import com.lorrafen.analytics.AnalyticsService as Ids

/**
 * The analytics back ends an event can be routed to; id is the column name in the events table.
 */
enum class AnalyticsSdk(val id: String) {
    ADJUST(Ids.ADJUST),
    ETS(Ids.ETS),
    FACEBOOK(Ids.FACEBOOK),
    FIREBASE(Ids.FIREBASE)
}

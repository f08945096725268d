package consent.analytics4

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import io.reactivex.rxjava3.core.Maybe

/**
 * Consumers read analyticsList and react to updates emitting; completion means nothing changed.
 */
internal interface AnalyticsListProvider {

    /**
     * List of analytics destinations.
     */
    val analyticsList: List<AnalyticsData>

    /**
     * Event of update analytics list.
     * Emits in case of update, completes otherwise.
     */
    val updates: Maybe<Unit>
}

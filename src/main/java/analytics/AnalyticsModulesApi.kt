package analytics

import analytics4.EventConsumer
import analytics4.MlAnalytics

/** What the SDK start hands the analytics hub: the ML counts source and the event subscribers. */
interface AnalyticsModulesApi {
    fun setMlAnalytics(mlAnalytics: MlAnalytics)
    fun subscribeEvents(consumer: EventConsumer)
}

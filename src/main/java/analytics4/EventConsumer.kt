package analytics4

import com.lorrafen.analytics.event.Event

/** Takes events for delivery. */
fun interface EventConsumer {
    fun track(event: Event)
}

/** An event consumer that also keeps user properties. */
interface AnalyticsApi : EventConsumer {
    fun setProperty(key: String, value: Any?)
    fun removeProperty(key: String)
}

/** Counts of the events marked ml in the events table. */
interface MlAnalytics {
    suspend fun getMlEvents(): List<Pair<String, Int?>>
}

interface AnalyticsApiWithMl : AnalyticsApi, MlAnalytics

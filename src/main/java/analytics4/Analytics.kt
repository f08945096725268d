/*
 * Keeps one process-wide hub for analytics. Each tracked event fans out to every consumer
 * registered through subscribeEvents, user properties live in a concurrent map, and ML count
 * requests go to the MlAnalytics set last. Concurrent callers are handled by the thread-safe
 * collections and a volatile field, with no locks.
 */
package analytics4

import analytics.AnalyticsModulesApi
import com.lorrafen.analytics.event.Event
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The central analytics hub: events go to every subscribed consumer (the routing controller, the
 * stability listener), properties are kept here, ML counts come from the module set at start.
 */
class Analytics private constructor() : AnalyticsApiWithMl, AnalyticsModulesApi {

    private val consumers = CopyOnWriteArrayList<EventConsumer>()
    private val props = ConcurrentHashMap<String, Any>()
    @Volatile
    private var mlAnalytics: MlAnalytics? = null

    /**
     * Returns a copy, so callers get a snapshot that later setProperty or removeProperty calls
     * cannot change.
     */
    val properties: Map<String, Any> get() = HashMap(props)

    override fun track(event: Event) {
        for (consumer in consumers) {
            // A consumer that throws is logged and skipped, so the consumers after it still
            // receive the event.
            try {
                consumer.track(event)
            } catch (e: Exception) {
                analytics6.AnalyticsModule.logSevereThrowable("Consumer failed on ${event.name}", e)
            }
        }
    }

    override fun setProperty(key: String, value: Any?) {
        // A null value removes the key instead of storing it, because ConcurrentHashMap rejects
        // null values.
        if (value == null) props.remove(key) else props[key] = value
    }

    override fun removeProperty(key: String) {
        props.remove(key)
    }

    /**
     * Returns an empty list until setMlAnalytics has run.
     */
    override suspend fun getMlEvents(): List<Pair<String, Int?>> = mlAnalytics?.getMlEvents() ?: emptyList()

    override fun setMlAnalytics(mlAnalytics: MlAnalytics) {
        this.mlAnalytics = mlAnalytics
    }

    override fun subscribeEvents(consumer: EventConsumer) {
        // addIfAbsent makes a repeated subscription of the same consumer do nothing, so no
        // consumer gets an event twice.
        consumers.addIfAbsent(consumer)
    }

    companion object {
        @JvmField
        val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}

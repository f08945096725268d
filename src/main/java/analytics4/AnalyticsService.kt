/*
 * Keeps three flags for each adapter: initialized, which initialize sets after start; paused; and
 * trackingAllowed. enabled reads trackingAllowed through an overridable getter, so a subclass can
 * back it with SDK state. pause and resume change paused and tracking together. enableTracking
 * only allows tracking and leaves paused as it is, so a paused adapter stays filtered out by the
 * controller.
 */
package analytics4

import analytics.events.EventConfig
import analytics6.AnalyticsModule
import android.content.Context
import com.lorrafen.analytics.event.CustomEvent
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent
import io.reactivex.rxjava3.subjects.SingleSubject

/**
 * Base of the SDK adapters. Events wait on readySubject, which start() completes once the SDK is
 * up; revenue events go to sendRevenue, the others to sendEvent.
 */
abstract class AnalyticsService(
    final override val name: AnalyticsSdk,
    final override val isConsentRequired: Boolean
) : AnalyticsAdapter {

    protected val readySubject: SingleSubject<Unit> = SingleSubject.create()
    protected val tag: String = "[${name.id}]"
    protected val prefix: String get() = tag
    protected var initialized: Boolean = false
    private var trackingAllowed: Boolean = true
    private var paused: Boolean = false

    override val isInitialized: Boolean get() = initialized
    override val enabled: Boolean get() = getTrackingAllowed()
    override val isPaused: Boolean get() = paused

    open fun getTrackingAllowed(): Boolean = trackingAllowed

    open fun setTrackingAllowed(allowed: Boolean) {
        trackingAllowed = allowed
    }

    /** Brings the SDK up and completes (or fails) readySubject. */
    abstract fun start()

    open suspend fun initialize(context: Context) = Unit

    open suspend fun deleteAnalyticsData(context: Context) = Unit

    abstract fun sendEvent(event: Event, eventInfo: EventConfig)

    abstract fun sendRevenue(event: RevenueEvent, eventInfo: EventConfig)

    open fun filterEvent(event: CustomEvent): Boolean = true

    override fun initialize() {
        // Repeat calls do nothing once start has returned. initialized is set only after start, so
        // if start throws, the flag stays false and a later call tries again.
        if (initialized) return
        start()
        initialized = true
    }

    override fun pause() {
        paused = true
        setTrackingAllowed(false)
    }

    override fun resume() {
        paused = false
        setTrackingAllowed(true)
    }

    override fun enableTracking() {
        setTrackingAllowed(true)
    }

    override fun onConsentChanged(status: Any?) = Unit

    override fun trackCustomEvent(event: CustomEvent) {
        // SingleSubject replays its result to late subscribers. Events tracked before start
        // completes readySubject are sent once it succeeds, and later ones are sent at once. If
        // readySubject fails, every pending and later event goes to the error callback and is
        // dropped.
        readySubject.subscribe({
            try {
                if (filterEvent(event)) {
                    val inner = event.event
                    // The RevenueEvent check is made on the wrapped event, but a non-revenue event
                    // passes the whole CustomEvent to sendEvent.
                    if (inner is RevenueEvent) sendRevenue(inner, event.eventInfo) else sendEvent(event, event.eventInfo)
                }
            } catch (e: Exception) {
                AnalyticsModule.logSevereThrowable("$tag failed to send ${event.name}", e)
            }
        }, { AnalyticsModule.logSevereThrowable("$tag not ready, dropped ${event.name}", it) })
    }

    override suspend fun deleteData(context: Context) = deleteAnalyticsData(context)
}

/*
 * Turns analytics events into EtsEvent records, copying their data into a Bundle, and sends them
 * through an AppEventTracker, then notifies the optional listener. start() must run before either
 * send method, because the tracker is only assigned there. The tracking-allowed flag is stored and
 * returned but not read by the send paths here.
 */
package analytics5

import android.content.Context
import android.os.Bundle
import adid.AdIdProvider
import analytics.events.EventConfig
import analytics4.AnalyticsSdk
import analytics4.AnalyticsService
import app.events.EtsEvent
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent

internal class BundleEventAdapter(private val appContext: Context,
                                  private val listener: ((Event) -> Unit)?) : AnalyticsService(AnalyticsSdk.ETS, false) {

    /**
     * Reading this before start() assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var tracker: EventTracker

    private var allowed: Boolean = false

    override suspend fun initialize(context: Context) = Unit

    override fun getTrackingAllowed(): Boolean = allowed

    override fun start() {
        if (!initialized) {
            tracker =
                AppEventTracker(appContext, AdIdProvider.getInstance().lazyId)
            readySubject.onSuccess(Unit)
        }
    }

    override fun sendEvent(event: Event, eventInfo: EventConfig) {
        tracker.track(
            EtsEvent(
                event.name,
                Bundle().apply { putAll(event.data) },
                event.timestamp,
                eventInfo.isImmediate
            )
        )
        listener?.invoke(event)
    }

    override fun sendRevenue(event: RevenueEvent, eventInfo: EventConfig) {
        // Only daily revenue is sent; other types reach neither the tracker nor the listener.
        if (event.type != RevenueEvent.RevenueType.DAILY_REVENUE) return
        val bundle: Bundle = Bundle().apply {
            putAll(event.data)
            // Written after putAll, so these override any value or currency keys already in
            // event.data.
            putDouble("value", event.revenue)
            putString("currency", event.currency)
        }
        tracker.track(
            EtsEvent(
                event.name,
                bundle,
                event.timestamp,
                eventInfo.isImmediate
            )
        )
        listener?.invoke(event)
    }

    override fun setTrackingAllowed(allowed: Boolean) {
        this.allowed = allowed
    }
}

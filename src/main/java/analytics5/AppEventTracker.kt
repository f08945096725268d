/*
 * Passes each tracked event to a registrar that EtsServiceFactory yields once, at construction,
 * from the context and app id.
 */
package analytics5

import analytics.ets2.EtsServiceFactory
import android.content.Context
import app.events.EtsEvent
import batch.EventRegistrar

internal class AppEventTracker(context: Context, appId: String) :
    EventTracker {

    private val sdkTracker: EventRegistrar = EtsServiceFactory.initialize(context, appId).registerEventController

    override fun track(event: EtsEvent) {
        sdkTracker.registerEvent(event)
    }
}

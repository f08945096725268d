/*
 * Single-method sink for EtsEvent records; AppEventTracker implements it.
 */
package analytics5

import app.events.EtsEvent

internal interface EventTracker {
    fun track(event: EtsEvent)
}

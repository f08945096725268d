/*
 * Records whether limit ad tracking is on as the integer limit_ad, 1 when the provider reports it
 * enabled and 0 otherwise.
 */
package consent.analytics2

import com.lorrafen.analytics.event.Event
import lat.LatProvider
import analytics.providers.EventParamsProvider

class LatStateEventWriter(private val latProvider: LatProvider) : EventParamsProvider {

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        val latEnabledValue = if (latProvider.isLatEnabled())
            1
        else
            0

        eventBuilder.putInt(
            "limit_ad",
            latEnabledValue
        )
    }
}

/*
 * Adds a "screen" param holding the controller's current screen name, read anew each time an event
 * is populated.
 */
package app.analytics.info2

import analytics.providers.EventParamsProvider
import com.lorrafen.analytics.event.Event
import screen.ScreenNameController

/**
 * Adds screen name to the event.
 */
internal class ScreenNameInfoProvider(private val screenNameController: ScreenNameController) : EventParamsProvider {
    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.addParam("screen", screenNameController.currentScreenName())
    }
}

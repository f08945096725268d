/*
 * Adds an "orientation" param to analytics events, read from the current resources.
 */
package app.analytics.info2

import analytics.providers.EventParamsProvider
import android.content.res.Configuration
import android.content.res.Resources
import com.lorrafen.analytics.event.Event

/**
 * Provides analytics [Event] with current device orientation info.
 */
internal class OrientationInfoProvider(private val resources: Resources) : EventParamsProvider {

    /**
     * Evaluated on every read, so a rotation shows up in the next event. Any value other than
     * portrait or landscape gives "undef".
     */
    private val orientationName: String
        get() = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "port"
            Configuration.ORIENTATION_LANDSCAPE -> "land"
            else -> "undef"
        }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.addParam("orientation", orientationName)
    }
}

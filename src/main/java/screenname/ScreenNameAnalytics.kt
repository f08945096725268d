package screenname

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

/** Reports each change of the app's screen name. */
class ScreenNameAnalytics(private val analytics: EventConsumer) {
    fun reportScreen(name: String) {
        Event.EventBuilder("ad_screen").apply { putString("screen", name) }.build().send(analytics)
    }
}

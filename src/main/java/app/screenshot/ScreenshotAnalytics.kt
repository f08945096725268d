package app.screenshot

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

/** Reports a screenshot taken while the app is in front. */
class ScreenshotAnalytics(private val analytics: EventConsumer) {
    fun reportScreenshot() {
        Event.EventBuilder("ad_screenshot").build().send(analytics)
    }
}

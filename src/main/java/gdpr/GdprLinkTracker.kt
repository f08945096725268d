/*
 * Sends a gdpr_link_click analytics event when a link is clicked. The consent provider fills the
 * event builder first. Then the link URL and screen name are added, and the built event goes to
 * the EventConsumer.
 */
package gdpr

import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

private const val EVENT_GDPR_LINK_CLICK = "gdpr_link_click"

internal open class GdprLinkTracker(
    private val consentInfoProvider: EventParamsProvider,
    private val analytics: EventConsumer
) : gdpr.LinkTracker {

    override fun trackLinkClick(url: String, screenName: String) {
        Event.Builder(EVENT_GDPR_LINK_CLICK).apply {
            consentInfoProvider.populateEvent(this)
            param("link", url)
            param("screen", screenName)
        }.build().send(analytics)
    }
}

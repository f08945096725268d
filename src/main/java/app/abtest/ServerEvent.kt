/*
 * Describes an analytics event received from the server and turns it into a CustomEvent for the
 * analytics SDK, carrying over its service and params.
 */
package app.abtest

import analytics4.AnalyticsSdk
import com.lorrafen.analytics.event.CustomEvent
import com.lorrafen.analytics.event.Event

data class ServerEvent(
    var name: String = "",
    var service: String = "",
    var params: Map<String, String> = emptyMap(),
) {

    fun toAnalyticsEvent(): Event {
        return CustomEvent.CustomEventBuilder(name)
            .setService(service)
            .putMap(params)
            .also {
                // Only events whose service equals the ADJUST id also get their name set as the
                // label.
                if (AnalyticsSdk.ADJUST.id == service) {
                    it.setLabel(name)
                }
            }
            .build()
    }

    override fun toString(): String {
        return "ServerEvent(name='$name', service='$service', params=$params)"
    }
}

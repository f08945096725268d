/*
 * Adds the mediation network's name to events. The name is read from initialConfig on every call,
 * so replacing the config changes later events.
 */
package ads.events

import analytics.providers.EventParamsProvider
import app.mediator.MediatorConfig
import com.lorrafen.analytics.event.Event

class AdMediationInfo(
    var initialConfig: MediatorConfig,
) : EventParamsProvider {

    private val adNetworkName: String
        get() = initialConfig.adNetwork.value

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putString("mediation", adNetworkName)
    }
}

/*
 * Adds the latest known network type to every analytics event under the "connection" parameter.
 */
package app.analytics.info

import analytics.providers.EventParamsProvider
import com.lorrafen.analytics.event.Event
import network.ConnectionManager

internal class ConnectionInfoProvider(connectionManager: ConnectionManager) : EventParamsProvider {

    private var connection: String = connectionManager.networkType

    init {
        // Each emitted type replaces the cached value, so events built afterwards carry the newest
        // one.
        connectionManager.observeNetworkType()
            .doOnNext { connection = it }
            .subscribe()
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.param("connection", connection)
    }
}

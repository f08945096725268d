/*
 * Records how the region was determined under region_detection: MANUAL mode yields no_response,
 * SERVER mode the server name of the current region.
 */
package consent.analytics2

import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider
import app.sync.AppliesProvider
import app.sync.RegionCode
import app.sync.SyncMode

class RegionDetectionEventWriter(private val appliesProvider: AppliesProvider) :
    EventParamsProvider {

    private fun RegionCode.serverName(): String = when (this) {
        // An UNKNOWN region in SERVER mode writes an empty string; for example EU gives eu_server.
        RegionCode.UNKNOWN -> ""
        RegionCode.OTHER -> "non_eu_server"
        RegionCode.EU -> "eu_server"
        RegionCode.US_CA -> "ca_server"
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        val source = when (appliesProvider.regionSource) {
            SyncMode.MANUAL -> "no_response"
            SyncMode.SERVER -> appliesProvider.region.serverName()
        }
        eventBuilder.putString("region_detection", source)
    }
}

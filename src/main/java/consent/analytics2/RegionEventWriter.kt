/*
 * Writes the current region as the integer applies: -1 unknown, 0 other, 1 EU, 2 US_CA, so a US_CA
 * event carries 2.
 */
package consent.analytics2

import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider
import app.sync.AppliesProvider
import app.sync.RegionCode

class RegionEventWriter(private val appliesProvider: AppliesProvider) :
    EventParamsProvider {

    /**
     * The region source mode plays no part in this value.
     */
    private fun RegionCode.regionName() = when (this) {
        RegionCode.UNKNOWN -> -1
        RegionCode.OTHER -> 0
        RegionCode.EU -> 1
        RegionCode.US_CA -> 2
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        eventBuilder.putInt("applies", appliesProvider.region.regionName())
    }
}

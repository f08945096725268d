package analytics.events2

import analytics.events.EventConfig
import bidconfig.BidConfig

interface ProviderRegistry {

    val bidConfig: BidConfig?

    fun findProvider(providerId: String): EventConfig?

    fun isRegistered(eventId: String): Boolean

    /**
     * Returns the strings for configs matching block as a set, so duplicates collapse.
     */
    fun filterProviders(block: (EventConfig) -> Boolean): Set<String>
}

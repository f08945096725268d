/*
 * Backs the count repository with a partner DAO and an event mapper, running every call on the IO
 * dispatcher. Reads turn the fetched rows into a name-to-count map through the mapper; recording
 * maps the event first, then checks the stored value and saves under a per-instance mutex.
 */
package analytics.ml

import com.lorrafen.analytics.event.Event
import analytics.mapping.EventMapper
import partnerapi.PartnerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class EventCountRepositoryImpl(
    private val dao: PartnerRepository,
    private val mapper: EventMapper
) : EventCountRepository {

    private val mutex = Mutex()

    override suspend fun getEvents(names: Set<String>): Map<String, Int> = withContext(Dispatchers.IO) {
        mapper.countByName(
            dao.fetchPartnerList(names)
        )
    }

    override suspend fun deleteAllEvents() = withContext(Dispatchers.IO) {
        dao.fetchPartnerVersion()
    }

    override suspend fun incEventCounter(event: Event) = withContext(Dispatchers.IO) {
        val eventCountDbo = mapper.map(event)

        // Check and insert under one lock so concurrent calls do not race
        mutex.withLock {
            // The mutex belongs to this instance, so only calls through the same repository object
            // are serialized.
            val count = dao.getPartnerConsent(eventCountDbo.name)
            if (count == 0) {
                dao.savePartner(eventCountDbo)
            }
        }
    }
}

/*
 * Wraps an EventDao and keeps the batch count in step with its writes. Inserts and deletes apply
 * deltas to the count, while bulk removals trigger a recount or a reset. Reads pass straight
 * through to the wrapped DAO.
 */
package analytics.events3

import analytics.events4.EventDbo
import io.reactivex.Observable

internal class CountingEventDaoImpl(
    private val dao: EventDao,
    private val batchCountController: BatchCountController
) : CountingEventDao {

    override val countStream: Observable<Long>
        get() = batchCountController.countStream

    override fun getEvent(id: Long): EventDbo {
        return dao.getEvent(id)
    }

    override fun insert(event: EventDbo) {
        // The event is stored with isImmediate forced to false, so it is always counted, which
        // matches the check in insertAndGetId.
        dao.insert(event.copy(isImmediate = false))
        updateCount(1)
    }

    override fun update(event: EventDbo) {
        dao.update(event)
    }

    override fun insertAndGetId(event: EventDbo): Long {
        val id = dao.insertAndGetId(event)
        // Immediate events are stored but left out of the count.
        if (!event.isImmediate) {
            updateCount(1)
        }
        return id
    }

    override fun getEvents(limit: Int): List<EventDbo> {
        return dao.getEvents(limit)
    }

    override fun deleteEvents(events: List<EventDbo>) {
        dao.deleteEvents(events)
        updateCount(-events.size)
    }

    override fun getEventCount(): Long {
        return dao.getEventCount()
    }

    override fun clearSent() {
        dao.clearSent()
        // The number of rows removed is not known here, so the count is read again from the DAO.
        batchCountController.sync()
    }

    override fun clear() {
        dao.clear()
        batchCountController.reset()
    }

    override fun deleteOlderThan(timeMillis: Long): Int {
        val count = dao.deleteOlderThan(timeMillis)
        batchCountController.sync()
        return count
    }

    private fun updateCount(diff: Int) {
        batchCountController.onEventCountChanged(diff)
    }
}

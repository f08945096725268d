/*
 * Stores analytics events through a DAO and sends them through an EventSender, either one
 * immediate event or a batch at a time. An atomic flag that a consent observable updates on the
 * main thread gates sending. An immediate send that does not return 0 is stored again as a
 * non-immediate event. A batch is deleted from storage only when the sender returns 0.
 */
package app.events

import analytics.events3.CountingEventDao
import app.analytics2.EventMapper
import app.ets.EventSender
import app.logging.TaggedLogger
import consent6.PrivacyConsentStore
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Observable as r_2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

internal class EventDispatcher(
        private val dao: CountingEventDao,
        private val mapper: EventMapper,
        private val requestManager: EventSender,
        consentApi: PrivacyConsentStore,
        private val logger: TaggedLogger
) : EventRecorder, EventCounter, EventFlusher, EventQueue {

    /**
     * Starts false, so every send is refused until the consent stream emits or completes.
     */
    private val sendingEnabled = AtomicBoolean(false)

    init {
        // Each emission sets the flag to the inverse of canShow. Completion then sets it to true
        // whatever the last emitted value was.
        consentApi.canShowAds()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    logger.logFine("sendingEnabled = true (final state)")
                    sendingEnabled.set(true)
                }
                .subscribe { canShow ->
                    logger.logFine("sendingEnabled = ${!canShow}")
                    sendingEnabled.set(!canShow)
                }
    }

    override fun flush() {
        dao.clearSent()
    }

    override fun clearAllEvents() {
        dao.clear()
    }

    override fun recordEvent(event: EtsEvent): Long {
        val entity = mapper.toEntity(event)
        return dao.insertAndGetId(entity)
    }

    override fun countEvents(timestamp: Long): Int {
        return dao.deleteOlderThan(timestamp)
    }

    override fun observeCount(): r_2<Long> {
        return dao.countStream
    }

    override fun sendImmediate(id: Long): Int {
        val event = dao.getEvent(id)
        // check is inline, so when the event is not immediate its block logs and returns -1 from
        // sendImmediate itself instead of throwing.
        check(event.isImmediate) {
            logger.logSevere("triggerImmediateSend: Can't send non immediate event")
            return -1
        }

        // Stays -1 when sending is disabled, which sends the event down the reschedule branch
        // below.
        var status = -1
        if (sendingEnabled.get()) {
            status = requestManager.sendEvent(event)
        } else {
            logger.logFine("triggerImmediateSend: sendingEnabled = false")
        }

        when (status) {
            0 -> {
                dao.update(event)
            }
            else -> {
                // Failed to send - reschedule
                val rescheduled = event.copy(isImmediate = false)
                dao.insert(rescheduled)
            }
        }

        return status
    }

    override fun sendBatch(limit: Int): Int {
        if (!sendingEnabled.get()) {
            logger.logFine("triggerBatchSend: sendingEnabled = false")
            return -1
        }

        val list = dao.getEvents(limit)

        if (list.isEmpty()) {
            return 5
        }

        val sendStatus: Int = requestManager.sendBatch(list)

        when (sendStatus) {
            0 -> {
                dao.deleteEvents(list)
            }
        }

        // For example, with limit 10: ten events sent with status 0 returns 0, and four sent with
        // status 0 returns 5. A non-zero status is returned unchanged.
        return if (sendStatus != 0 || list.size >= limit) sendStatus else 5
    }
}

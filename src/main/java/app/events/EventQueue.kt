package app.events

import io.reactivex.Observable as r_2

/**
 * Queue of stored events that can be observed and sent in batches
 */
interface EventQueue {

    /**
     * Stream of the stored event count as the queue's implementation reports it.
     */
    fun observeCount(): r_2<Long>

    /**
     * Sends a batch of events. On success, events are removed from the queue.
     *
     * @param limit maximum count of events to send.
     * @return -1 if sending is disabled, 5 if there was nothing to send or fewer than [limit]
     * events were sent successfully, otherwise the send status.
     */
    fun sendBatch(limit: Int): Int
}

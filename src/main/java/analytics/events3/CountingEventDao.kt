package analytics.events3

import io.reactivex.Observable

/**
 * EventDao that also exposes a live event count.
 */
internal interface CountingEventDao : EventDao {

    val countStream: Observable<Long>
}

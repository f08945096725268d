/*
 * Keeps an in-memory count of stored events. The count is first seeded from the DAO on a
 * background scheduler and is then moved by deltas. All mutators are synchronized on this
 * instance. A delta that would make the count negative falls back to a full recount from the DAO.
 */
package analytics.events3

import analytics6.AnalyticsModule as AnalyticsLog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

internal class BatchCountControllerImpl(
    private val dao: EventDao,
    initialSyncScheduler: Scheduler = Schedulers.io(),
) : BatchCountController {

    /**
     * Starts at 0, so subscribers see 0 until the first sync finishes.
     */
    private val count = BehaviorSubject.createDefault(0L)

    init {
        Completable.fromAction { sync() }
            .subscribeOn(initialSyncScheduler)
            .subscribe()
    }

    @Synchronized
    override fun sync() {
        val value = dao.getEventCount()
        count.onNext(value)
        AnalyticsLog.logInfo("[BatchCount] sync, new value: $value")
    }

    override val countStream: Observable<Long>
        get() = count

    @Synchronized
    override fun onEventCountChanged(diff: Int) {
        val newValue = count.value!! + diff
        // Example: a count of 2 with a diff of -3 gives -1, so the DAO is queried again instead of
        // emitting -1.
        if (newValue >= 0L) {
            AnalyticsLog.logInfo("[BatchCount] onEventCountChanged, diff: $diff, new value: $newValue")
            count.onNext(newValue)
        } else {
            AnalyticsLog.logWarning("[BatchCount] onEventCountChanged, new value is negative, force sync requested")
            sync()
        }
    }

    @Synchronized
    override fun reset() {
        count.onNext(0L)
        AnalyticsLog.logInfo("[BatchCount] reset")
    }
}

/*
 * Lets one caller claim a refresh through compareAndSet while other callers wait for that refresh
 * to end.
 */
package app.consent.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean

internal class RefreshController {

    private val refreshing = AtomicBoolean(false)

    private val refreshSignal = PublishSubject.create<Unit>()

    fun tryStartRefresh(): Boolean = refreshing.compareAndSet(false, true)

    fun awaitRefresh(): Completable {
        return if (refreshing.get()) {
            // The one-off check catches a finish that lands between the flag read and subscribing,
            // which the subject alone would miss; the first emission completes.
            refreshSignal
                .mergeWith(Observable.just(Unit).filter { !refreshing.get() })
                .firstElement()
                .ignoreElement()
        } else {
            Completable.complete()
        }
    }

    fun finishRefresh() {
        refreshing.set(false)
        refreshSignal.onNext(Unit)
    }
}

/*
 * Describes an ad source whose state is observed as a Completable and which reports initialization
 * and readiness.
 */
package ads.source

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface AdSource {

    fun observeState(): Completable

    /**
     * Emits nothing by default, so implementations without events need not override this.
     */
    fun observeEvents(): Observable<Unit> {
        return Observable.empty()
    }

    val isInitialized: Boolean

    val isReady: Boolean
}

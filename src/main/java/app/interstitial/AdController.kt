/*
 * Contract for an ad controller: a numeric state stream, loading, per-placement status queries,
 * hiding and release.
 */
package app.interstitial

import io.reactivex.rxjava3.core.Observable

internal interface AdController {
    val stateObservable2: Observable<Int>

    fun load()

    fun isAvailable2(placement: String): Boolean

    fun isShowing(placement: String): Boolean

    fun isBlocked(placement: String): Boolean

    fun hide()

    fun release()
}

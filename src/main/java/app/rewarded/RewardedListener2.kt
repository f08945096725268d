/*
 * Per-place availability and show checks, dismissal, reset and an integer state stream for a
 * rewarded ad.
 */
package app.rewarded

import io.reactivex.rxjava3.core.Observable

interface RewardedListener2 {

    fun isAvailable(place: String): Boolean

    fun dismiss()

    fun getStateObservable(): Observable<Int>

    fun reset()

    fun canShow(place: String): Boolean
}

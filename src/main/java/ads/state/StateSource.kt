/*
 * Exposes a stream of state updates as strings for observers.
 */
package ads.state

import io.reactivex.rxjava3.core.Observable

internal interface StateSource {
    val updates: Observable<String>
}

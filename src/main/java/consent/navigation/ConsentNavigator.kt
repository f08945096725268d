/*
 * A router that also exposes close events and can reset its history.
 */
package consent.navigation

import io.reactivex.Observable

internal interface ConsentNavigator : ConsentRouter {

    val closeEvents: Observable<Unit>

    fun clear()
}

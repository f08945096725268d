/*
 * Wraps a router and asks it to go back when it is released.
 */
package navigation

import consent.navigation.ConsentRouter

internal open class NavigatorHolder<T : ConsentRouter>(
    val navigator: T
) : Releasable {

    override fun release() {
        navigator.goBack()
    }
}

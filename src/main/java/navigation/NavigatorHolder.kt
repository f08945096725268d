package navigation

import consent.navigation.ConsentRouter

internal open class NavigatorHolder(
    val navigator: ConsentRouter
) : Releasable {

    /**
     * Releasing navigates back on the held router.
     */
    override fun release() {
        navigator.goBack()
    }
}

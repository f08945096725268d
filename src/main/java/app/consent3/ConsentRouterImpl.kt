/*
 * Passes each consent navigation request straight to the navigator held by NavigatorHolder, one
 * call per action, and keeps no state of its own.
 */
package app.consent3

import app.consent.PageConfig
import consent.navigation.NavigationGroup
import navigation.ConsentScreenMode
import navigation.NavigatorHolder

internal class ConsentRouterImpl(
    navigator: consent.navigation.ConsentRouter,
) : NavigatorHolder<consent.navigation.ConsentRouter>(navigator), ConsentRouter {

    override fun openLink(title: String, url: String) = navigator.openBrowser(title, url)

    override fun showPage(page: PageConfig) = navigator.openPage(page)

    override fun switchMode(mode: ConsentScreenMode) = navigator.openAdvertisingPreferencesFragment(mode)

    /**
     * Close acts on the whole NavigationGroup.CONSENT through closeGroup.
     */
    override fun close() = navigator.closeGroup(NavigationGroup.CONSENT)
}

/*
 * Maps navigation operations onto the ConsentRouter held by NavigatorHolder. Titled links go to
 * the router's browser, close dismisses the privacy settings group, and bare URLs become a view
 * intent.
 */
package app.lanvitec.navigation

import android.content.Intent
import android.net.Uri
import consent.navigation.ConsentRouter
import consent.navigation.NavigationGroup
import navigation.NavigatorHolder

internal class NavigationActionsImpl(
    navigator: ConsentRouter
) : NavigatorHolder<ConsentRouter>(navigator), NavigationActions {

    override fun openExternal(title: String, url: String) {
        navigator.openBrowser(title, url)
    }

    override fun close() {
        navigator.closeGroup(NavigationGroup.PRIVACY_SETTINGS)
    }

    override fun openBrowser(url: String) {
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        navigator.openDeepLink(intent)
    }
}

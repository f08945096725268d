/*
 * Declares the screen's navigation operations, and implementations must also be Releasable.
 */
package app.lanvitec.navigation

import navigation.Releasable

interface NavigationActions : Releasable {

    fun openExternal(title: String, url: String)
    fun close()
    fun openBrowser(url: String)
}

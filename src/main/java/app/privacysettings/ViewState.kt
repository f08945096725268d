/*
 * Screen states: online, offline, or an error with title and message where both flags are false.
 */
package app.privacysettings

internal sealed class ViewState(val online: Boolean, val offline: Boolean) {
    object OnlineState : ViewState(online = true, offline = false)

    object OfflineState : ViewState(online = false, offline = true)

    data class Error(val errorTitle: String, val errorMessage: String) : ViewState(false, false)
}

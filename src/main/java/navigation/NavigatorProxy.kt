/*
 * Lets a real navigator be attached to a forwarding navigator and later detached.
 */
package navigation

internal interface NavigatorProxy {

    fun clear()

    fun attach(navigator: Navigator)
}

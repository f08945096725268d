/*
 * Single entry point through which navigation commands are carried out.
 */
package navigation

internal interface Navigator {

    fun handle(command: NavigationCommand)
}

/*
 * Contract for counting user actions and reading the running total.
 */
package app.action

internal interface UserActionController {
    fun getUserActionCount(): Int

    fun registerUserAction()
}

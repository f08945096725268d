/*
 * Contract for a show limit whose threshold is set, checked and reset.
 */
package app.showlimit

interface AttemptController {

    fun setLevelAttempt(levelAttempt: Int)

    fun isLimitReached(): Boolean

    fun reset()
}

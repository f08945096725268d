/*
 * Delays in seconds for retrying the Firebase id fetch, rising from 5 to 300.
 */
package app.id

internal object FirebaseRetryDelays {
    val delays = intArrayOf(5, 15, 30, 300)
}

/*
 * Stores the persistent day counter and the one-time milestone flags.
 */
package app.session3

interface SessionSettings {
    var dayCount: Int
    fun hasFlag(flag: String): Boolean
    fun setFlag(flag: String)
}

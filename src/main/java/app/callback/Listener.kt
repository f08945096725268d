/*
 * Callback contract for receiving text messages and a readiness signal.
 */
package app.callback

interface Listener {
    fun onMessage(message: String)
    fun onReady()
}

/*
 * Holds the flag for server-side events, with a disabled default factory.
 */
package config

/**
 * Server-side events config.
 */
data class ServerEventsConfig(
    val isEnabled: Boolean
) {

    companion object {
        fun disabled() = ServerEventsConfig(isEnabled = false)
    }
}

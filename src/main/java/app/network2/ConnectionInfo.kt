/*
 * Snapshot of whether a network is available and its connection type.
 */
package app.network2

data class ConnectionInfo(
    val isNetworkAvailable: Boolean,
    val connectionType: String
)

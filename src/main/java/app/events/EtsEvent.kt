/*
 * Holds one analytics event with its parameters, timestamp and immediate-send flag.
 */
package app.events

import android.os.Bundle

data class EtsEvent(
        val name: String,
        val params: Bundle,
        val timestamp: Long,
        val isImmediate: Boolean
)

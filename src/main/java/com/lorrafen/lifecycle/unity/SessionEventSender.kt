/*
 * Sends a session's id and its named state to Unity as an ELSessionStateChanged message.
 */
package com.lorrafen.lifecycle.unity

import app.session2.SessionEvent
import app.unity.UnityMessage as UnityMessageBuilder

internal object SessionEventSender : (SessionEvent) -> Unit {
    override fun invoke(sessionEvent: SessionEvent) {
        publishSessionStateChanged(sessionEvent)
    }

    private fun publishSessionStateChanged(sessionEvent: SessionEvent) {
        // Codes 101 to 104 map to names, and any other code is sent as "UNKNOWN". For example, 103
        // becomes "merged".
        val state = when (sessionEvent.state) {
            101 -> "started"
            102 -> "may_stop"
            103 -> "merged"
            104 -> "stopped"
            else -> "UNKNOWN"
        }
        UnityMessageBuilder("ELSessionStateChanged")
            .put("id", sessionEvent.id)
            .put("state", state)
            .send()
    }
}

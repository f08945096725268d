/*
 * Sends each state name it receives to Unity as an ELApplicationStateChanged message that carries
 * a single "state" field.
 */
package com.lorrafen.lifecycle.unity

import app.unity.UnityMessage as UnityMessageBuilder

internal object ApplicationStateEventSender : (String) -> Unit {
    override fun invoke(state: String) {
        publishStateChanged(state)
    }

    private fun publishStateChanged(state: String) {
        UnityMessageBuilder("ELApplicationStateChanged")
            .put("state", state)
            .send()
    }
}

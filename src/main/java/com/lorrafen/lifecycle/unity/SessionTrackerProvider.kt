/*
 * Ignores the incoming state value and returns the tracker's current session instead.
 */
package com.lorrafen.lifecycle.unity

import app.session2.SessionEvent

internal object SessionTrackerProvider : (Int) -> SessionEvent {
    override fun invoke(it: Int): SessionEvent {
        return LifecyclePlugin.lifecycle.sessionTracker.currentSession()
    }
}

/*
 * Turns each session event into its own state stream, which the plugin's flatMap merges into one.
 */
package com.lorrafen.lifecycle.unity

import io.reactivex.Observable
import app.session2.SessionEvent

internal object SessionObservableMapper : (SessionEvent) -> Observable<Int> {
    override fun invoke(sessionEvent: SessionEvent): Observable<Int> {
        return sessionEvent.stateObservable()
    }
}

/*
 * Bridges lifecycle streams to Unity. Storage state values move to the Unity scheduler, get named
 * and are sent. Each session's state changes are flattened and then replaced by the tracker's
 * current session before sending.
 */
package com.lorrafen.lifecycle.unity

import io.reactivex.rxkotlin.subscribeBy
import app.lifecycle.LifecycleModule
import app.unity.UnityDispatcher

@Suppress("unused")
object LifecyclePlugin {

    internal val lifecycle = LifecycleModule.obtainInstance()

    /**
     * Each call subscribes to both streams again, so repeated calls send every message more than
     * once.
     */
    @JvmStatic
    fun LifecycleInit() {
        lifecycle.storage.asObservable()
            .observeOn(UnityDispatcher.scheduler)
            .map(StateNameMapper) //map int state to string
            .subscribeBy(
                onError = ApplicationStateErrorLogger, //forward errors to the log
                onNext = ApplicationStateEventSender //forward state changes
            )

        lifecycle.sessionTracker.observeSessions()
            .flatMap(SessionObservableMapper)
            .observeOn(UnityDispatcher.scheduler)
            .map(SessionTrackerProvider) //get current session
            .subscribeBy(
                onError = SessionErrorLogger,
                onNext = SessionEventSender
            )
    }

    @JvmStatic
    fun GetCurrentSessionId(): Int = lifecycle.sessionTracker.currentSession().id
}

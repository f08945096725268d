/*
 * Listens to session state events, and on event 104 finishes the current activity only if it is
 * one of the listed ad activities. Subscription starts in the constructor, so creating the object
 * is enough to enable it.
 */
package com.lorrafen.ads

import lifecycle.activity.ActivityProvider as AdActivityProvider
import ads.module.EasyAdsModule
import app.session2.SessionTracker

/**
 *  Auto-closes a shown ad activity on session event 104.
 */
internal class AutoCloseController(
    sessionTracker: SessionTracker,
    private val activityTracker: AdActivityProvider
) {

    /**
     * flatMap merges the state streams of all observed sessions, so event 104 from any of them
     * triggers a close attempt.
     */
    init {
        sessionTracker.observeSessions()
            .flatMap { it.stateObservable() }
            .subscribe { event ->
                if (event == 104) {
                    closeAdActivity()
                }
            }
    }

    /**
     * Acts on whatever activity getAnyActivity returns at that moment. A client activity in front
     * is left alone, so only listed ad screens are finished here.
     */
    private fun closeAdActivity() {
        val activity = activityTracker.getAnyActivity()
        when {
            activity == null -> {
                EasyAdsModule.logFine("[AutoClose] Close skipped: no activity")
            }
            !activity.isAdActivity() -> {
                EasyAdsModule.logFine("[AutoClose] Close skipped: activity is client")
            }
            else -> {
                EasyAdsModule.logInfo("[AutoClose] Closing ad")
                activity.finish()
            }
        }
    }
}

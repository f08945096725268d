package com.lorrafen.ads

import lifecycle.AdActivityProvider
import logging.AdsLog
import app.session2.SessionTracker

/**
 *  Auto-closes a shown ad activity on session event 104.
 */
internal class AutoCloseController(
    sessionTracker: SessionTracker,
    private val activityTracker: AdActivityProvider
) {

    /**
     * Subscribes once for this object's lifetime; every event from every emitted session stream is
     * checked.
     */
    init {
        sessionTracker.observeEvents()
            .flatMap { it.asObservable() }
            .subscribe { event ->
                if (event == 104) {
                    closeAdActivity()
                }
            }
    }

    private fun closeAdActivity() {
        val activity = activityTracker.getAnyActivity()
        // Only an activity whose name is in the ad list is finished; a client activity or no
        // activity is left untouched and just logged.
        when {
            activity == null -> {
                AdsLog.fine("[AutoClose] Close skipped: no activity")
            }
            !activity.isAdActivity() -> {
                AdsLog.fine("[AutoClose] Close skipped: activity is client")
            }
            else -> {
                AdsLog.info("[AutoClose] Closing ad")
                activity.finish()
            }
        }
    }
}

/*
 * Implements ScreenNameController and SessionTimes by forwarding their calls to the screen name
 * controller and stability tracker from the components. It also holds references to the
 * screenshot, spent-time, app-update and session trackers.
 */
package com.lorrafen.ads.analytics

import mellano.MellaNoTracker
import androidx.annotation.Keep
import impression.AdImpressionReporter
import app.safety.SessionTimes
import screen.ScreenNameController
import app.screenshot.ScreenshotTracker
import app.session3.SessionMonitor
import app.version.VersionChangeTracker
import app.analytics.wiring.AnalyticsComponents

/**
 * The delegate expressions are evaluated once, at construction, so later changes to the components
 * object do not redirect the forwarded calls.
 */
internal class AnalyticsControllerImpl(di: AnalyticsComponents) : ScreenNameController by di.screenNameController, SessionTimes by di.stabilityTracker, AdImpressionReporter {

    @Keep
    private val screenshotTracker: ScreenshotTracker = di.screenshotTracker

    @Keep
    private val spentTimeTracker: MellaNoTracker = di.spentTimeTracker

    @Keep
    private val appUpdateTracker: VersionChangeTracker = di.appUpdateTracker

    @Keep
    private val sessionEventManager: SessionMonitor = di.sessionEventManager

    @Keep
    private val screenNameController: ScreenNameController = di.screenNameController

    @Keep
    private val stabilityTracker: SessionTimes = di.stabilityTracker

}

/*
 * Holds the screenshot, spent-time, app update, screen name, session event and stability trackers
 * that the general analytics controller is built from.
 */
package app.analytics.wiring

import mellano.MellaNoTracker
import app.safety.SessionTimes
import app.screenshot.ScreenshotTracker
import app.session3.SessionMonitor
import app.version.VersionChangeTracker
import screen.ScreenNameController

internal class AnalyticsComponents(
    val screenshotTracker: ScreenshotTracker,
    val spentTimeTracker: MellaNoTracker,
    val appUpdateTracker: VersionChangeTracker,
    val screenNameController: ScreenNameController,
    val sessionEventManager: SessionMonitor,
    val stabilityTracker: SessionTimes
)

/*
 * Keeps the name the app sets and the last name known. The fields are volatile, so a write on one
 * thread is seen by readers on another.
 */
package screenname

import app.lifecycle.ApplicationTracker
import lifecycle.activity.ActivityProvider
import screen.ScreenNameController

/** Keeps the screen name the app sets; the resumed activity's class name stands in without one. */
class ScreenNameControllerImpl(
    private val applicationTracker: ApplicationTracker,
    private val activityTracker: ActivityProvider,
    private val analytics: ScreenNameAnalytics
) : ScreenNameController {

    @Volatile
    private var screenName: String? = null

    @Volatile
    private var lastScreen: String? = null

    override fun trackEvent(name: String?) {
        // Only a change to a non-null name is reported: "Home" set twice sends one event, and
        // clearing with null sends none.
        val changed = name != screenName
        screenName = name
        if (name != null) lastScreen = name
        if (changed && name != null) analytics.reportScreen(name)
    }

    override fun currentScreenName(): String? {
        if (!applicationTracker.isForeground) return null
        // Falls back to the resumed activity's simple class name. Whichever name is used is kept
        // in lastScreen, where fallbackScreenName finds it in the background.
        return (screenName ?: activityTracker.getResumedActivity()?.javaClass?.simpleName)?.also { lastScreen = it }
    }

    override fun fallbackScreenName(): String? = currentScreenName() ?: lastScreen
}

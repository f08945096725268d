package lanvitec.lifecycle

import lifecycle.activity.ActivityProvider

/**
 * Application lifecycle listener.
 */
internal class AppLifecycleListenerImpl(
    private val activityTracker: ActivityProvider,
) : AppLifecycleListener

package lanvitec.lifecycle

/**
 * Application lifecycle listener; the implementation follows the activity tracker.
 */
internal interface AppLifecycleListener

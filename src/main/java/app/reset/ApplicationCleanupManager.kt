package app.reset

/**
 * Wipes the app's data on the user's request.
 */
interface ApplicationCleanupManager {
    fun clear()
}

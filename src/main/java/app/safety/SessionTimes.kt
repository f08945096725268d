package app.safety

/**
 * Both values are truncated whole seconds; -1 means no timestamp is stored.
 */
interface SessionTimes {

    /**
     * Seconds elapsed since the stored session timestamp.
     * Returns -1L if no timestamp is stored.
     */
    val sessionSeconds: Long

    /**
     * Seconds elapsed since the stored last crash timestamp.
     * Returns -1L if no timestamp is stored.
     */
    val lastCrashSeconds: Long

}

/*
 * Defines the session state codes as integer constants under a source-only marker annotation, plus
 * a lookup that turns a code into a readable name for logging.
 */
package app.session2

@Retention(AnnotationRetention.SOURCE)
annotation class SessionState {

    companion object SessionStateNames {

        const val STARTED = 101
        const val MAY_STOP = 102
        const val MERGED = 103
        const val STOPPED = 104

        fun nameOf(@SessionState state: Int): String {
            return when (state) {
                STARTED -> "Started"
                MAY_STOP -> "May_stop"
                MERGED -> "Merged"
                STOPPED -> "Stopped"
                else -> "Not Implemented!"
            }
        }
    }
}

/*
 * Lists the interstitial states as ordered Int constants and maps each one to a readable name for
 * logs.
 */
package com.lorrafen.ads.controller.interstitial

/**
 * SOURCE retention means the annotation itself is dropped at compile time, while the const values
 * are inlined where they are used.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class StateConstants {

    companion object StateNameMapper {

        /**
         * The numeric order matters, because attemptTransition uses < comparisons, such as state <
         * SHOW_REQUESTED, to decide whether a transition is allowed.
         */
        const val IDLE = 0
        const val EXPIRED = 1
        const val SHOW_REQUESTED = 2
        const val PLAYING = 3
        const val PLAYBACK_ERROR = 4
        const val CLICKED = 5
        const val CLOSED = 6
        const val DESTROYED = 7

        /**
         * Any value outside 0 to 7 maps to "Not Implemented!" instead of throwing.
         */
        fun getStateName(state: Int): String = when (state) {
            IDLE -> "IDLE"
            EXPIRED -> "EXPIRED"
            SHOW_REQUESTED -> "SHOW_REQUESTED"
            PLAYING -> "PLAYING"
            PLAYBACK_ERROR -> "PLAYBACK_ERROR"
            CLICKED -> "CLICKED"
            CLOSED -> "CLOSED"
            DESTROYED -> "DESTROYED"
            else -> "Not Implemented!"
        }
    }
}

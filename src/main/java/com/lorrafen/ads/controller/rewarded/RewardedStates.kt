/*
 * Defines the integer states of a rewarded ad and a readable name for each, used in log lines.
 * RewardedImpl relies on the numeric order, rejecting some transitions with comparisons such as
 * state < PLAYING.
 */
package com.lorrafen.ads.controller.rewarded

/**
 * States of a rewarded ad.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class RewardedStates {

    companion object {
        const val IDLE = 0x00
        const val EXPIRED = 0x01
        const val SHOW_REQUESTED = 0x02
        const val PLAYING = 0x03
        const val PLAYBACK_ERROR = 0x04
        const val CLICKED = 0x05
        const val COMPLETED = 0x06
        const val CLOSED = 0x07
        const val DESTROYED = 0x08

        /**
         * Unknown values map to a fixed placeholder instead of throwing.
         */
        fun stateName(state: Int): String = when (state) {
            IDLE -> "IDLE"
            EXPIRED -> "EXPIRED"
            SHOW_REQUESTED -> "SHOW_REQUESTED"
            PLAYING -> "PLAYING"
            PLAYBACK_ERROR -> "PLAYBACK_ERROR"
            CLICKED -> "CLICKED"
            COMPLETED -> "COMPLETED"
            CLOSED -> "CLOSED"
            DESTROYED -> "DESTROYED"
            else -> "Not Implemented!"
        }
    }
}

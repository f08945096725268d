package app.rewarded

import lv.r_2

/**
 * Availability and show checks are keyed by a place name.
 */
interface RewardedListener2 {

    fun isAvailable(place: String): Boolean

    fun dismiss()

    fun getStateObservable(): r_2<Int>

    fun reset()

    fun canShow(place: String): Boolean
}

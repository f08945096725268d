package com.adjust.sdk

/** Gives the current Adjust session counters (count, length, time spent). */
interface ActivityStateProvider {
    fun getState(): ActivityStateProxy
}

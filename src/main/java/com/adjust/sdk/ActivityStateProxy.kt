/*
 * Read-only view over an Adjust ActivityState that forwards selected fields and converts time
 * spent to whole seconds.
 */
package com.adjust.sdk

/**
 * Proxy for adjust [ActivityState]
 */
class ActivityStateProxy(private val activityState: ActivityState) {
    val lastInterval: Long get() = activityState.lastInterval
    val sessionCount: Int get() = activityState.sessionCount
    val sessionLength: Long get() = activityState.sessionLength
    val subSessionCount: Int get() = activityState.subsessionCount
    /**
     * Adding 500 before integer division by 1000 rounds to the nearest second: 1499 gives 1 and
     * 1500 gives 2.
     */
    val timeSpentSeconds: Long get() = (activityState.timeSpent + 500) / 1000
    val uuid: String get() = activityState.uuid
}

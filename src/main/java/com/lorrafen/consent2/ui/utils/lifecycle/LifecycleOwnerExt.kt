/*
 * Observers added through the returned owner go straight to the receiver's real lifecycle, so the
 * events they receive are unchanged; only reads of currentState are altered.
 */
package com.lorrafen.consent2.ui.utils.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Wraps this owner so that a STARTED lifecycle is reported as CREATED.
 */
fun LifecycleOwner.atLeastResumed(): LifecycleOwner {
    val lifecycle = object : Lifecycle() {
        override fun addObserver(observer: LifecycleObserver) {
            this@atLeastResumed.lifecycle.addObserver(observer)
        }

        override fun removeObserver(observer: LifecycleObserver) {
            this@atLeastResumed.lifecycle.removeObserver(observer)
        }

        override val currentState: State get() {
            // RESUMED and DESTROYED pass through as they are, while STARTED reads as CREATED, so a
            // check such as isAtLeast(STARTED) only passes once the receiver is resumed.
            return when (val currentState = this@atLeastResumed.lifecycle.currentState) {
                State.STARTED -> {
                    State.CREATED
                }
                else -> {
                    this@atLeastResumed.lifecycle.currentState
                }
            }
        }
    }
    return object : LifecycleOwner {
        override val lifecycle: Lifecycle = lifecycle
    }
}

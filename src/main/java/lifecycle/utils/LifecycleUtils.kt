/*
 * Wraps a lifecycle owner so that its reported current state is lowered from STARTED to CREATED.
 * Observer registration goes straight to the wrapped lifecycle, so only state queries see the
 * capped value.
 */
package lifecycle.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Reports the [Lifecycle.State.STARTED] state of this owner as [Lifecycle.State.CREATED];
 * all other states are passed through unchanged.
 */
fun LifecycleOwner.toCappedLifecycleOwner(): LifecycleOwner = CappedLifecycle(
    object : Lifecycle() {
        // Observers are added to the original lifecycle, so they still receive its real events,
        // including ON_START.
        override fun addObserver(observer: LifecycleObserver) =
            this@toCappedLifecycleOwner.lifecycle.addObserver(observer)

        override fun removeObserver(observer: LifecycleObserver) =
            this@toCappedLifecycleOwner.lifecycle.removeObserver(observer)

        override val currentState: State
            get() {
                val state = this@toCappedLifecycleOwner.lifecycle.currentState
                // Only STARTED is mapped; RESUMED, DESTROYED and the other states are returned as
                // they are.
                return if (state == State.STARTED) State.CREATED
                else this@toCappedLifecycleOwner.lifecycle.currentState
            }
    }
)

private class CappedLifecycle(
    override val lifecycle: Lifecycle
) : LifecycleOwner

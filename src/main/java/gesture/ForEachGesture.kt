package gesture

import input.EventPass
import input.EventScope
import input.InputScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

/**
 * Returns true if all the pointers have been released in the most recent event or false if any
 * pointer is still down.
 *
 * @see awaitAllPointersUp
 */
val EventScope.allPointersUp: Boolean
    get() = !currentEvent().changes().any { it.isPressed() }

/**
 * Waits for pointer events until all pointers are up.
 *
 * @see allPointersUp
 */
suspend fun EventScope.awaitAllPointersUp() {
    // This returns at once when nothing is pressed, without waiting for another event.
    if (!allPointersUp) {
        do {
            val event = awaitEvent(EventPass.Final)
        } while (event.changes().any { it.isPressed() })
    }
}

/**
 * Calls [block] and then waits for all pointers to be up, over and over, while the calling
 * coroutine is active.
 */
suspend fun InputScope.awaitEachGesture(block: suspend EventScope.() -> Unit) {
    // It is captured outside withEventScope so the loop checks the caller's job, not the inner
    // scope's.
    val currentContext = coroutineContext
    withEventScope {
        while (currentContext.isActive) {
            try {
                block()
                awaitAllPointersUp()
            } catch (c: CancellationException) {
                // When only the gesture is cancelled, the loop waits for the pointers to lift and
                // continues; when the caller is cancelled, the exception is rethrown.
                if (!currentContext.isActive) {
                    throw c
                }
                awaitAllPointersUp()
            }
        }
    }
}

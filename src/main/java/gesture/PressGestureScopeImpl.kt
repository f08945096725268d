package gesture

import kotlinx.coroutines.sync.Mutex
import androidx.compose.ui.unit.Density as ScreenDensity

internal class PressGestureScopeImpl(
    density: ScreenDensity
) : PressGestureScope, ScreenDensity by density {

    private val mutex = Mutex(locked = false)

    private var isReleased = false

    private var isCanceled = false

    override suspend fun tryAwaitRelease(): Boolean {
        // Wait for the mutex if not already released/canceled
        if (!isReleased && !isCanceled) {
            // Locking and then unlocking just waits until cancel or release frees the mutex that
            // reset holds.
            mutex.lock()
            mutex.unlock()
        }

        return isReleased
    }

    fun cancel() {
        // Unlock mutex to unblock tryAwaitRelease
        isCanceled = true
        mutex.unlock()
    }

    fun release() {
        // Unlock mutex to unblock tryAwaitRelease and indicate release
        isReleased = true
        mutex.unlock()
    }

    /**
     * reset must run before waiting, because while the mutex is free tryAwaitRelease returns
     * immediately.
     */
    suspend fun reset() {
        // Lock the mutex so the next tryAwaitRelease waits
        mutex.lock()
        isReleased = false
        isCanceled = false
    }
}

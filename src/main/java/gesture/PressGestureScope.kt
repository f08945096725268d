package gesture

import androidx.compose.ui.unit.Density as ScreenDensity

/**
 * Scope of a press gesture that can wait for the press to be released.
 */
interface PressGestureScope : ScreenDensity {

    /**
     * Returns true if the press was released before the gesture was cancelled. Otherwise, returns
     * false.
     */
    suspend fun tryAwaitRelease(): Boolean
}

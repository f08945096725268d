package app.base.ui

import androidx.lifecycle.ViewModel
import navigation.Releasable

/**
 * Base class for [ViewModel].
 * Add helper methods on top of [ViewModel].
 * @param navigator navigator that is released on navigation.
 */
abstract class BaseViewModel<NavigatorT : Releasable>(
    protected val navigator: NavigatorT
) : ViewModel() {

    /**
     * Cleared by each navigate call, so repeated up or back presses before the next resume release
     * the navigator only once.
     */
    protected var resumed = false

    /** Runs [action] once per resume: the flag is cleared first. */
    protected fun doIfResumed(action: () -> Unit) {
        if (resumed) {
            resumed = false
            action()
        }
    }

    /** Drops the resumed mark, so navigation waits for the next resume. */
    protected fun pause() {
        resumed = false
    }

    /**
     * Mark that [Fragment] has been resumed.
     * Navigation calls take effect only after that.
     */
    fun markResumed() {
        resumed = true
    }

    /**
     * Release navigator, at most once per resume.
     */
    open fun navigateUp() {
        if (resumed) {
            resumed = false
            navigator.release()
        }
    }

    /**
     * Handle back navigation: release navigator, at most once per resume.
     */
    open fun navigateBack() {
        if (resumed) {
            resumed = false
            navigator.release()
        }
    }

}

/*
 * Ends a running animator once its view is detached from the window, and unregisters itself first
 * so this happens only once.
 */
package cyvotra

import android.animation.ValueAnimator
import android.view.View

class AttachDetachListener(private val attachedView: View, private val animator: ValueAnimator) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {}
    override fun onViewDetachedFromWindow(view: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        if (animator.isRunning) {
            animator.end()
        }
    }
}

/*
 * Applies each animated Int value as the view's layout height, then asks the parent view to lay
 * out again so the new height shows.
 */
package cyvotra

import android.animation.ValueAnimator
import android.view.View

class ViewHeightAnimator(private val animatedView: View, private val layoutParent: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val heightNew = valueAnimator.animatedValue as Int
        val layoutHeightNew = animatedView.layoutParams
        layoutHeightNew.height = heightNew
        animatedView.layoutParams = layoutHeightNew
        layoutParent.requestLayout()
    }
}

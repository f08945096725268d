/*
 * Base view holder that shows or hides contentView beneath toggleView. When an item bound again
 * changes its expanded flag, bind animates the row height instead of jumping. The item is stored
 * in the itemView tag so that bind can tell a repeat bind from a new item. ExpandAnimatorListener
 * pins the row height at the start of the animation, restores WRAP_CONTENT at the end, hides
 * content after a collapse and clears the holder's animator. Subclasses must call super.bind.
 */
package consent.analytics3

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import cyvotra.AttachDetachListener
import cyvotra.ViewHeightAnimator
import cyvotra.measureTargetHeight

abstract class ExpandableViewHolder<DataT, ViewModelT>(itemView: View) :
    RecyclerView.ViewHolder(itemView) where DataT : ExpandableItem {

    private var animator: Animator? = null

    protected abstract val toggleView: View
    protected abstract val contentView: View

    @CallSuper
    open fun bind(
        item: DataT,
        viewModel: ViewModelT
    ) {
        // isRecycled is true only when the tag equals this item, which means the same item is
        // being bound again.
        val isRecycled = itemView.tag == item
        itemView.tag = item
        toggleView.isActivated = item.isExpanded
        val isVisible = contentView.visibility == View.VISIBLE
        // The && binds tighter, so any bind while an animation is pending also takes the animated
        // path.
        if (isVisible != item.isExpanded && isRecycled || animator != null) {
            val delegate = contentView
            val startValue = itemView.height
            contentView.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
            // Measures with the target visibility to get the end height.
            val endValue = itemView.measureTargetHeight()
            // When collapsing, content stays visible during the shrink. The listener sets it to
            // GONE at the end.
            if (!item.isExpanded) {
                contentView.visibility = View.VISIBLE
            }
            val animator = ValueAnimator.ofInt(startValue, endValue)
            if (!ViewCompat.isAttachedToWindow(itemView)) {
                if (animator.isRunning) {
                    animator.end()
                }
            } else {
                itemView.addOnAttachStateChangeListener(
                    AttachDetachListener(
                        itemView,
                        animator
                    )
                )
            }
            animator.addUpdateListener(ViewHeightAnimator(itemView, delegate))
            animator.addListener(
                ExpandAnimatorListener(
                    itemView,
                    startValue,
                    item,
                    this
                )
            )
            animator.duration = 300
            // On Android, cancel() triggers onAnimationCancel and then onAnimationEnd. The old
            // listener's cancelled flag keeps it from hiding content or clearing the new animator
            // stored next.
            this.animator?.cancel()
            this.animator = animator
            animator.start()
        } else if (!isRecycled) {
            contentView.visibility =
                if (item.isExpanded)
                    View.VISIBLE
                else View.GONE
        }
    }

    class ExpandAnimatorListener constructor(
        private val view: View,
        private val height: Int,
        private val item: ExpandableItem,
        private val holder: ExpandableViewHolder<*, *>
    ) : Animator.AnimatorListener {

        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        /**
         * Height goes back to WRAP_CONTENT even after a cancel, but only a finished animation
         * hides the content and clears holder.animator.
         */
        override fun onAnimationEnd(animation: Animator) {
            val params: ViewGroup.LayoutParams = view.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = params
            if (!cancelled) {
                if (!item.isExpanded) {
                    holder.contentView.visibility = View.GONE
                }
                holder.animator = null
            }
        }

        override fun onAnimationStart(animation: Animator) {
            val params: ViewGroup.LayoutParams = view.layoutParams
            params.height = height
            view.layoutParams = params
            // Reset so that a listener started again after a cancel behaves normally.
            cancelled = false
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }
}

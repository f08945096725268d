/*
 * Rounds and divides runs of adjacent RecyclerView rows whose view types are in cardViewTypes.
 * getItemPosition compares a row's type with the types at the adapter positions just before and
 * after it to choose which corners to round. onDraw installs that choice as the child's outline
 * and clips the child to it, so rounding happens in the outline, not on the canvas. onDrawOver
 * then paints the divider drawable along the bottom of every card row that is followed by another
 * card row.
 */
package consent.analytics3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.content.res.AppCompatResources
import consent6.R
import kotlin.math.roundToInt

/**
 * A decoration that rounds the outlines of card-like items
 * and draws dividers between the items of a card.
 */
class CardItemDecoration(
    context: Context,
    private val cornerRadius: Float = context.resources.getDimension(R.dimen.corner_radius),
    private val cardViewTypes: Set<Int>
) : RecyclerView.ItemDecoration() {

    /**
     * Construction throws a NullPointerException if the drawable cannot be loaded.
     */
    private val divider: Drawable = AppCompatResources.getDrawable(context, R.drawable.bg_divider)!!

    /**
     * For a run of three card rows between non-card rows, the first row gets TOP, the middle NONE
     * and the last BOTTOM. A lone card row gets ALL.
     */
    private fun getItemPosition(parent: RecyclerView, child: View): RoundedSide {
        val holder = parent.getChildViewHolder(child)
        val currentType = holder.itemViewType

        // findViewHolderForAdapterPosition returns null when no holder is attached at that
        // position, including -1 above the first row. A neighbour that is off screen therefore
        // counts as a non-card row.
        val previousType = parent.findViewHolderForAdapterPosition(holder.bindingAdapterPosition - 1)?.itemViewType
        val nextType = parent.findViewHolderForAdapterPosition(holder.bindingAdapterPosition + 1)?.itemViewType
        return when {
            !cardViewTypes.contains(currentType) -> RoundedSide.NONE
            !isCardType(previousType) && !isCardType(nextType) -> RoundedSide.ALL
            isCardType(previousType) && !isCardType(nextType) -> RoundedSide.BOTTOM
            !isCardType(previousType) && isCardType(nextType) -> RoundedSide.TOP
            else -> RoundedSide.NONE
        }
    }

    /**
     * Takes Int? so that a null neighbour type is simply reported as not a card.
     */
    private fun isCardType(type: Int?): Boolean = cardViewTypes.contains(type)

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        for (childPosition in 0 until parent.childCount) {
            val child = parent.getChildAt(childPosition)
            val roundedSide = getItemPosition(parent, child)

            // Apply rounded corner based on item position
            val currentOutlineProvider = child.outlineProvider
            // Non-card rows also get a provider, in NONE mode, and are clipped as well.
            if (currentOutlineProvider is RoundedOutlineProvider &&
                currentOutlineProvider.roundingMode != roundedSide
            ) {
                // The item already has a rounded outline, only its rounding mode has changed
                currentOutlineProvider.roundingMode = roundedSide
                // Invalidate outline necessary to apply changes
                child.invalidateOutline()
            } else {
                // Otherwise set a new provider with the needed rounding mode
                child.outlineProvider = RoundedOutlineProvider(roundedSide, cornerRadius)
                // Without clipping, the outline would only shape the shadow, and the child's
                // content would still draw square corners.
                child.clipToOutline = true
            }
        }
    }

    override fun onDrawOver(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        canvas.save()
        val padding = Rect()
        // Only the left padding is used, to indent the divider from the child's left edge.
        divider.getPadding(padding)

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val currentType = holder.itemViewType

            val roundedSide = getItemPosition(parent, child)
            if (!cardViewTypes.contains(currentType)) continue

            // Rows marked NONE or TOP have another card row below them. ALL and BOTTOM rows end a
            // run and get no divider.
            if (roundedSide == RoundedSide.NONE || roundedSide == RoundedSide.TOP) {
                val viewBounds = Rect()
                parent.getDecoratedBoundsWithMargins(child, viewBounds)
                val left = child.left + padding.left
                val right = child.right
                // Adding translationY keeps the divider on the row while it animates. Example:
                // decorated bottom 400 and translationY 10.4 give bottom 410; with an intrinsic
                // height of 2, top is 408, so the divider sits just inside the row's bottom edge.
                val bottom = viewBounds.bottom + child.translationY.roundToInt()
                val top = bottom - divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
        canvas.restore()
    }
}

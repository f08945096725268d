/*
 * Decorates a RecyclerView so that runs of adjacent items whose view types are in cardViewTypes
 * look like one rounded card. onDraw gives each visible child a RoundedOutlineProvider whose
 * RoundMode getRoundMode picks from the neighbours' view types, and clips the child to it.
 * onDrawOver draws the divider drawable under each card item except the last of its run. Both
 * passes recompute the mode for every child on every draw.
 */
package com.lorrafen.consent2.ui.adpreferences.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.R
import kotlin.math.roundToInt

/**
 * cornerRadius has a default but comes before cardViewTypes, so callers that rely on the default
 * must pass cardViewTypes by name.
 */
public class AdPrefsListDecoration(
    context: Context,
    private val cornerRadius: Float = context.resources.getDimension(R.dimen.b),
    private val cardViewTypes: Set<Int>
) : RecyclerView.ItemDecoration() {

    /**
     * Resolved once at construction; the !! throws if the drawable resource cannot be loaded.
     */
    private val divider: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.a)!!

    private fun getRoundMode(
        parent: RecyclerView,
        item: View
    ): RoundMode {
        val viewHolder = parent.getChildViewHolder(item)
        val viewType = viewHolder.itemViewType
        // Neighbours are looked up by adapter position; a neighbour that is not laid out or lies
        // past either end yields null, which isCard treats as not a card.
        val previousViewType =
            parent.findViewHolderForAdapterPosition(viewHolder.bindingAdapterPosition - 1)?.itemViewType
        val nextViewType =
            parent.findViewHolderForAdapterPosition(viewHolder.bindingAdapterPosition + 1)?.itemViewType

        // For view types [card, card, card, other], the first gets TOP, the second NONE and the
        // third BOTTOM; a lone card between non-cards gets ALL, and any non-card gets NONE.
        return when {
            cardViewTypes.contains(viewType) -> {
                when {
                    !isCard(previousViewType) && !isCard(nextViewType) -> RoundMode.ALL
                    isCard(previousViewType) && !isCard(nextViewType) -> RoundMode.BOTTOM
                    !isCard(previousViewType) && isCard(nextViewType) -> RoundMode.TOP
                    else -> RoundMode.NONE
                }
            }
            else -> RoundMode.NONE
        }
    }

    /**
     * A null view type is never in the set, so a missing neighbour counts as a non-card.
     */
    private fun isCard(viewType: Int?): Boolean = cardViewTypes.contains(viewType)

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.childCount

        (0 until itemCount).forEach { position ->
            val item = parent.getChildAt(position)
            val roundMode = getRoundMode(parent, item)
            val currentOutlineProvider = item.outlineProvider

            // The provider is updated in place and the outline invalidated only when the mode
            // changed; the else branch runs both for a view with another provider and when the
            // mode is unchanged, so a fresh provider is set on those draws.
            if (currentOutlineProvider is RoundedOutlineProvider && currentOutlineProvider.roundMode != roundMode) {
                currentOutlineProvider.updateRoundMode(roundMode)
                item.invalidateOutline()
            } else {
                item.outlineProvider = RoundedOutlineProvider(roundMode, cornerRadius)
                // Clipping to the outline is what makes the rounded corners show on the child's
                // content.
                item.clipToOutline = true
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        // Only the divider's left padding is used, to inset the line from the item's left edge.
        val dividerPadding = Rect().also { divider.getPadding(it) }
        val itemCount = parent.childCount

        (0 until itemCount).forEach { position ->
            val item = parent.getChildAt(position)
            val viewType: Int = parent.getChildViewHolder(item).itemViewType
            val roundMode = getRoundMode(parent, item)

            if (cardViewTypes.contains(viewType)) {
                // TOP and NONE are exactly the card items that have another card below them, so
                // the divider separates cards within a run.
                if (roundMode == RoundMode.NONE || roundMode == RoundMode.TOP) {
                    val bounds = Rect()
                    parent.getDecoratedBoundsWithMargins(item, bounds)

                    val left: Int = item.left + dividerPadding.left
                    val right: Int = item.right
                    // The divider sits on the bottom edge of the decorated bounds, shifted by
                    // translationY so it follows the item while it animates; for example, bottom
                    // 300 with an intrinsic height of 2 gives top 298.
                    val bottom: Int = bounds.bottom + item.translationY.roundToInt()
                    val top: Int = bottom - divider.intrinsicHeight

                    divider.setBounds(left, top, right, bottom)
                    divider.draw(canvas)
                }
            }
        }
        canvas.restore()
    }
}

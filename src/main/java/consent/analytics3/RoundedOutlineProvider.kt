/*
 * Supplies a view outline whose rounded corners show only on the side chosen by roundingMode, by
 * extending the rounded rectangle past the view's edges where corners should stay square.
 */
package consent.analytics3

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(
    var roundingMode: RoundedSide = RoundedSide.NONE,
    private val radius: Float = 0f
) : ViewOutlineProvider() {

    // The outline is stretched past the edges that should stay square,
    // so only the chosen side shows rounded corners.

    private fun bottomOffset(): Int {
        return when (roundingMode) {
            RoundedSide.ALL -> 0
            RoundedSide.TOP -> radius.toInt()
            RoundedSide.BOTTOM -> 0
            RoundedSide.NONE -> radius.toInt()
        }
    }

    private fun topOffset(): Int {
        return when (roundingMode) {
            RoundedSide.ALL -> 0
            RoundedSide.TOP -> 0
            RoundedSide.BOTTOM -> radius.toInt()
            RoundedSide.NONE -> radius.toInt()
        }
    }

    /**
     * Example: TOP with radius 16 on a 100-pixel-high view gives top 0 and bottom 116, so the
     * bottom corners fall outside the view; NONE pushes both ends out by 16.
     */
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(
            0,
            0 - topOffset(),
            view.width,
            view.height + bottomOffset(),
            radius
        )
    }
}

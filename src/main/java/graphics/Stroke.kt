package graphics

import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin

/**
 * Used to specify the Stroke properties used for [Canvas.drawPath] operations
 * modeled after native Canvas primitives
 */
class Stroke constructor(
    /**
     * The stroke width used by [Canvas.drawPath] operations
     */
    val width: Float = 0f,

    /**
     * Stroke miter limit used by [Canvas.drawPath] operations
     */
    val miter: Float = 4f,

    /**
     * Style of strokes at the end of stroked line segments drawn with [Canvas.drawPath]
     */
    val cap: StrokeCap = defaultCap,

    /**
     * Style of strokes when two lines meet drawn with [Canvas.drawPath]
     */
    val join: StrokeJoin = defaultJoin,

    /**
     * Component to apply dash effects
     */
    val pathEffect: PathEffect? = null
) : DrawStyle() {
    /**
     * The defaults are butt caps and miter joins, alongside the constructor defaults of width 0f
     * and miter 4f.
     */
    companion object {
        /**
         * Default stroke cap used for [Canvas.drawPath] operations
         */
        private val defaultCap = StrokeCap.Butt

        /**
         * Default stroke join used for [Canvas.drawPath] operations
         */
        private val defaultJoin = StrokeJoin.Miter
    }

    /**
     * Two strokes are equal only when all five properties match, so any property added to the
     * constructor must be added here and in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stroke) return false

        if (width != other.width) return false
        if (miter != other.miter) return false
        if (cap != other.cap) return false
        if (join != other.join) return false
        if (pathEffect != other.pathEffect) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals, each step multiplying by 31. A null
     * pathEffect contributes 0.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + miter.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + join.hashCode()
        result = 31 * result + (pathEffect?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property, so two strokes that print the same also compare equal.
     */
    override fun toString(): String {
        return "Stroke(width=$width, miter=$miter, cap=$cap, join=$join, pathEffect=$pathEffect)"
    }
}

/*
 * Draws a ring-style progress indicator: a full background circle, then a secondary arc, then the
 * main arc on top, all starting at 12 o'clock and going clockwise. Progress values from 0 to 100
 * are stored as sweep angles, and the getters convert them back. Colours, stroke width and cap
 * style come from XML attributes or setters, and each setter invalidates the view. The arc bounds
 * are a square centred in the view, computed in onSizeChanged and recomputed when the stroke width
 * changes.
 */
package com.melvatia.drumpadmachine.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import com.melvatia.drumpadmachine.R
import kotlin.math.min

/**
 * A circular progress view drawing a background ring, a secondary progress arc and a progress arc.
 */
class CircularProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val secondaryProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val arcBounds = RectF()
    private var progressAngle: Float = 0f
    private var secondaryProgressAngle: Float = 0f
    private var size: Float = 0f

    // Arc should start in 12 o'clock position.
    private val startAngle: Float = -90f
    private val fullAngle = 360f
    private val maxProgress = 100

    /**
     * Each progress unit is 3.6 degrees, so 25 gives a 90 degree sweep. Values are not clamped.
     */
    private fun progressToAngle(progress: Float): Float =
        progress * (fullAngle / maxProgress)

    private fun angleToProgress(angle: Float): Float {
        return angle / (fullAngle / maxProgress)
    }

    private fun drawArc(angle: Float, canvas: Canvas, paint: Paint) {
        canvas.drawArc(
            arcBounds,
            startAngle, angle,
            false,
            paint
        )
    }

    init {
        attrs?.let { attrSet ->
            val attributes = context.obtainStyledAttributes(attrSet, R.styleable.CircularProgressView)
            // Indices within R.styleable.CircularProgressView.
            setProgressBackgroundColor(
                attributes.getColor(
                    0,
                    Color.BLACK
                )
            )
            // Each colour defaults to black when its attribute is missing.
            setProgressColor(attributes.getColor(2, Color.BLACK))
            setSecondaryProgressColor(
                attributes.getColor(4, Color.BLACK)
            )
            // This runs before layout, so the width and the size are still 0 here. onSizeChanged
            // later sets the real bounds.
            setProgressWidth(attributes.getDimension(1, 1f))
            setRounded(attributes.getBoolean(3, false))
            attributes.recycle()
        }
    }

    fun setProgressBackgroundColor(value: Int) {
        backgroundPaint.color = value
        invalidate()
    }

    fun setProgressColor(value: Int) {
        progressPaint.color = value
        invalidate()
    }

    fun setSecondaryProgressColor(value: Int) {
        secondaryProgressPaint.color = value
        invalidate()
    }

    /**
     * Truncates the float stroke width, so 2.5 is reported as 2.
     */
    val progressWidth: Int
        get() = progressPaint.strokeWidth.toInt()

    fun setProgressWidth(value: Float) {
        progressPaint.strokeWidth = value
        backgroundPaint.strokeWidth = value
        secondaryProgressPaint.strokeWidth = value
        updateArcBounds(width, height)
        invalidate()
    }

    /**
     * Insets the square by the full stroke width on each side. Example: a 200x100 view with stroke
     * 10 gives size 100, offsets 50 and 0, and bounds (60, 10, 140, 90).
     */
    private fun updateArcBounds(w: Int, h: Int) {
        val padding = backgroundPaint.strokeWidth
        val xOffset = (w - size) / 2
        val yOffset = (h - size) / 2
        arcBounds.set(
            xOffset + padding,
            yOffset + padding,
            xOffset + size - padding,
            yOffset + size - padding
        )
    }

    /**
     * Only the two arcs get the cap. The background is always a full circle, so its cap would not
     * show.
     */
    fun setRounded(value: Boolean) {
        progressPaint.strokeCap = if (value) {
            Paint.Cap.ROUND
        } else {
            Paint.Cap.BUTT
        }
        secondaryProgressPaint.strokeCap = if (value) {
            Paint.Cap.ROUND
        } else {
            Paint.Cap.BUTT
        }
        invalidate()
    }

    var progress: Int
        get() = angleToProgress(progressAngle).toInt()
        @Keep
        set(value) {
            // Compares through the getter's round trip and skips invalidate when the value is
            // unchanged.
            if (progress != value) {
                progressAngle = progressToAngle(value.toFloat())
                invalidate()
            }
        }

    var secondaryProgress: Int
        get() = angleToProgress(secondaryProgressAngle).toInt()
        @Keep
        set(value) {
            if (secondaryProgress != value) {
                secondaryProgressAngle = progressToAngle(value.toFloat())
                invalidate()
            }
        }

    /**
     * The drawing order sets the layering: the main arc is drawn last, over the secondary arc and
     * the ring.
     */
    override fun onDraw(canvas: Canvas) {
        drawArc(fullAngle, canvas, backgroundPaint)
        drawArc(secondaryProgressAngle, canvas, secondaryProgressPaint)
        drawArc(progressAngle, canvas, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        size = min(w, h).toFloat()
        updateArcBounds(w, h)
    }
}

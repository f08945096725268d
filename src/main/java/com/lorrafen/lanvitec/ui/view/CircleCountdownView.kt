/*
 * Draws a circular countdown: a filled disc with an accent-coloured arc over it, and in the middle
 * either the remaining count as text or a bitmap tinted with the accent colour. Callers push state
 * through update, which stores progress and count and schedules a redraw, and through setImage,
 * which swaps the text for an image. onSizeChanged derives the centre, ring radius and imageSize
 * from the view width. Both setImage and onSizeChanged scale the source bitmap to imageSize, so an
 * image set before layout is scaled once the size is known.
 */
package com.lorrafen.lanvitec.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import colors.CountdownColors

/**
 * Circular countdown view.
 *
 */
class CircleCountdownView (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
{

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val accentColor: Int = CountdownColors.accentColor()
    private val backgroundColor: Int = CountdownColors.backgroundColor()

    private val strokeWidth: Float = 5f
    private val startAngle: Float = 270f
    private var arcInset: Float = 0f
    private var centerX: Float = 54f
    private var centerY: Float = 54f
    private var padding: Float = 0f
    /**
     * Percentage from 0 to 100; 100 gives the arc no sweep, and lower values grow it (see
     * drawRing).
     */
    private var progress: Int = 100

    private val arcBounds: RectF = RectF()

    private val fillPaint: Paint
    private val ringPaint: Paint
    private val textPaint: Paint
    private val imagePaint: Paint

    /**
     * Side of the square image and also the text size, in pixels; stays 0 until onSizeChanged
     * runs.
     */
    private var imageSize = 0
    private var image: Bitmap? = null
    /**
     * What onDraw actually draws; holds the unscaled image when setImage ran before a size was
     * known.
     */
    private var scaledImage: Bitmap? = null
    private var countdown = 0L

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        padding = listOf(5, paddingLeft, paddingRight, paddingTop, paddingBottom).firstOrNull()?.toFloat() ?: 0f

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            color = backgroundColor
        }

        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.STROKE
            color = accentColor
            strokeWidth = this@CircleCountdownView.strokeWidth
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = accentColor
            textAlign = Paint.Align.CENTER
        }

        imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private fun drawRing(canvas: Canvas) {
        // Sweep shrinks as progress rises: progress 25 gives 360 - 90 = 270 degrees, and progress
        // 100 gives 0, so a full countdown shows an empty ring.
        val sweep = 360 - progress * 360 * .01f
        val radius = centerX - padding - arcInset
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)

        // The full circle is painted first in fillPaint, so the arc lands on top of the background
        // disc.
        canvas.drawArc(arcBounds, 0f, 360f, false, fillPaint)
        // Starts at 270 degrees, the top of the circle, and runs clockwise for the computed sweep.
        canvas.drawArc(arcBounds, startAngle, sweep, false, ringPaint)
    }

    private fun drawImage(canvas: Canvas, image: Bitmap) {
        canvas.drawBitmap(image, (centerX - imageSize/2).toInt().toFloat(), (centerY - imageSize/2).toInt().toFloat(), imagePaint)
    }

    private fun drawCountdownText(canvas: Canvas) {
        val text = countdown.toString()
        textPaint.textSize = imageSize.toFloat()
        // Moves the baseline by half of descent plus ascent so the glyphs sit vertically centred
        // on the view's middle.
        val yPos = (measuredHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2f).toInt()
        canvas.drawText(text, (measuredWidth / 2).toFloat(), yPos.toFloat(), textPaint)
    }

    private fun applyTint(bitmap: Bitmap) {
        val paint = Paint()
        // Multiplies each colour channel by the accent colour's channel and adds nothing, so white
        // pixels become the accent colour and black stays black.
        paint.colorFilter = LightingColorFilter(accentColor, 0x000000)
        val canvas = Canvas(bitmap)
        // Draws the bitmap onto itself through the filter, tinting it in place.
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
    }

    fun update(progress: Int, countDown: Long) {
        this.progress = progress
        this.countdown = countDown
        // postInvalidate queues the redraw on the UI thread, so update may be called from other
        // threads.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = scaledImage
        // Nothing is drawn while the count is 0 and no image is set.
        if (countdown != 0L || image != null) {
            drawRing(canvas)
            if (image != null)
                drawImage(canvas, image)
            else
                drawCountdownText(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example: w = 108 with padding 5 gives arcInset (108 - 10) * 0.25 / 2 = 12.25, ring
        // radius 54 - 5 - 12.25 = 36.75 and imageSize 36, so the image fits inside the ring.
        arcInset = (w - 2 * padding) * 0.25f / 2
        centerX = w.toFloat() / 2
        centerY = h.toFloat() / 2
        imageSize = ((w.toFloat()/2) - padding - arcInset).toInt()
        // Rescales the stored source image, which covers the case where setImage ran before
        // layout.
        image?.let { image ->
            if (imageSize > 0) {
                val bitmap = Bitmap.createScaledBitmap(image, imageSize, imageSize, true)
                scaledImage = bitmap
                applyTint(bitmap)
            }
        }
    }

    fun setImage(image: Bitmap?) {
        if (image != null && imageSize > 0) {
            this.image = image
            val bitmap = Bitmap.createScaledBitmap(image, imageSize, imageSize, true)
            this.scaledImage = bitmap
            applyTint(bitmap)
            // Sets progress so that the arc has no sweep while an image is shown.
            progress = 100
        } else {
            // Before layout, or when clearing with null, the unscaled image or null is drawn as is
            // until onSizeChanged rescales it.
            this.image = image
            this.scaledImage = image
        }
        postInvalidate()
    }
}

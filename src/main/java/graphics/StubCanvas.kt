/*
 * Implements the Compose Canvas interface so that every member it overrides throws
 * UnsupportedOperationException instead of drawing, clipping, saving or transforming. The class
 * keeps no state and needs no call order, and each call made through it ends in that exception.
 */
package graphics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

class StubCanvas: Canvas {
    /**
     * Each body is a throw expression of type Nothing, which Kotlin accepts as the result of any
     * overridden member, so no return type has to be declared.
     */
    override fun save() = throw UnsupportedOperationException()
    override fun d() = throw UnsupportedOperationException()
    /**
     * The throw happens before the paint or geometry is read, so even odd arguments such as a
     * negative radius give the same exception.
     */
    override fun drawCircle(
        center: Offset,
        radius: Float,
        paint: Paint
    ) = throw UnsupportedOperationException()
    /**
     * No clip is applied, and the clipOp argument is ignored like every other argument here.
     */
    override fun clipRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        clipOp: ClipOp
    ) = throw UnsupportedOperationException()
    override fun clipPath(path: Path, clipOp: ClipOp) = throw UnsupportedOperationException()
    override fun h() = throw UnsupportedOperationException()
    override fun k() = throw UnsupportedOperationException()
    override fun concat(matrix: Matrix) = throw UnsupportedOperationException()
    override fun b(x: Float, y: Float) = throw UnsupportedOperationException()
    override fun i(x: Float, y: Float) = throw UnsupportedOperationException()

    override fun drawPath(path: Path, paint: Paint) =
        throw UnsupportedOperationException()

    override fun drawRoundRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radiusX: Float,
        radiusY: Float,
        paint: Paint
    ) = throw UnsupportedOperationException()

    /**
     * Like save, this throws, so no save or layer state is ever held.
     */
    override fun saveLayer(bounds: Rect, paint: Paint) =
        throw UnsupportedOperationException()

    override fun m(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        throw UnsupportedOperationException()

    /**
     * Image drawing throws as well, and the source and destination offsets and sizes are never
     * checked.
     */
    override fun drawImageRect(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        paint: Paint
    ) = throw UnsupportedOperationException()
}

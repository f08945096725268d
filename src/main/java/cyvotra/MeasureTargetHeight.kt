package cyvotra

import android.view.View

/** The height the view wants at its current width, content included (before it is laid out so). */
fun View.measureTargetHeight(): Int {
    val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(widthSpec, heightSpec)
    return measuredHeight
}

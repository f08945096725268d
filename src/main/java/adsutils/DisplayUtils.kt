/*
 * Reads the screen width in pixels and converts between pixels and density-independent pixels
 * using the system display metrics.
 */
package adsutils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import kotlin.math.roundToInt

public fun Context.getScreenWidthPx(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

    // API 30 and later read the window bounds from the current window metrics, while older
    // versions fall back to the default display's metrics.
    val screenWidthPx: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        windowMetrics.bounds.width()
    } else {
        val defaultDisplay = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels
    }

    return screenWidthPx
}

public fun pxToDp(px: Int): Int {
    val display = Resources.getSystem().displayMetrics
    // Truncates toward zero: 5 px at density 2.0 gives 2.5, returned as 2, whereas dpToPx rounds
    // to the nearest pixel.
    val dp = px / display.density
    return dp.toInt()
}

public fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        Resources.getSystem().displayMetrics
    ).roundToInt()
}

/*
 * Toolbar and TextView helpers. One makes a toolbar's title size down to fit instead of scrolling,
 * and it waits until the toolbar has a finished layout before doing so. The other shows a text
 * view as enabled or disabled by changing only the alpha of its current text color.
 */
package ui.toolbar

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.internal.ToolbarUtils

fun Toolbar.limitTitleScrolling() {
    fun processInternal() {
        // When no title view is returned, nothing is changed.
        val textView = ToolbarUtils.getTitleTextView(this)
        if (textView != null) {
            textView.setHorizontallyScrolling(false)
            // With horizontal scrolling off, the auto-size call with default bounds can shrink a
            // long title to fit the toolbar.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                textView,
                1
            )
        }
    }

    // The title view is only reliable once the toolbar has been laid out
    if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself before doing the work, so it runs once, on the first
                // layout after the call, and not on every later resize.
                v.removeOnLayoutChangeListener(this)
                processInternal()
            }
        })
    } else {
        processInternal()
    }
}

fun TextView.setTextAlphaByState(isEnabled: Boolean) {
    val alpha = if (isEnabled) {
        255
    } else {
        0
    }
    // Only the alpha byte is replaced, so repeated calls don't compound. For example, 0xFF336699
    // disabled becomes 0x00336699, fully transparent, and enabling restores 0xFF. The result is a
    // single color, so any color state list set earlier is replaced.
    val newColor = ColorUtils.setAlphaComponent(this.currentTextColor, alpha)
    setTextColor(newColor)
}

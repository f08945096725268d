/*
 * Movement method that keeps LinkSpan highlight flags in step with the text selection.
 * LinkMovementMethod handles the touch first, moving the selection onto the touched link and
 * firing clicks. Then every LinkSpan is cleared, and only those overlapping the current selection
 * are flagged.
 */
package ui.span

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

internal class LinkTouchMovementMethod private constructor() : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Called first so the selection reflects this event before highlights are recomputed.
        val result = super.onTouchEvent(widget, buffer, event)

        // Do not keep previously selected links in background.
        buffer.getSpans(0, buffer.length, LinkSpan::class.java)
            .onEach {
                it.setHighlighted(false)
            }

        // Highlight selected links with colors.
        buffer.getSpans(
            Selection.getSelectionStart(buffer),
            Selection.getSelectionEnd(buffer),
            LinkSpan::class.java
        ).onEach {
            it.setHighlighted(true)
        }

        return result
    }

    companion object {

        /**
         * A private constructor plus lazy gives one shared instance, created on first use.
         * Kotlin's default lazy initialization is synchronized.
         */
        private val instanceLazy: Lazy<LinkTouchMovementMethod> =
            lazy { LinkTouchMovementMethod() }

        fun getInstance(): LinkTouchMovementMethod = instanceLazy.value

    }
}

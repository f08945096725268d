/*
 * Link span that passes its URL to a callback on tap instead of opening it, and draws the link
 * without an underline.
 */
package ui.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.graphics.ColorUtils

internal class LinkSpan(
    private val url: String,
    private val clickListener: (String) -> Unit,
) : ClickableSpan() {

    private var highlighted: Boolean = false

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun onClick(widget: View) {
        clickListener(url)
    }

    /**
     * Highlighted links use linkColor unchanged; otherwise the same color is drawn with full
     * alpha. The flag only takes effect the next time the text is drawn.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        if (highlighted) {
            ds.color = ds.linkColor
        } else {
            ds.color = ColorUtils.setAlphaComponent(ds.linkColor, 0xFF)
        }
    }
}

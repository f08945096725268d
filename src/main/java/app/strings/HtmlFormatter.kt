/*
 * Lets a fragment fill a styled string resource with format arguments without losing its spans.
 */
package app.strings

import android.content.res.Resources
import android.text.SpannedString
import androidx.annotation.StringRes
import androidx.core.text.parseAsHtml
import androidx.core.text.toHtml
import androidx.fragment.app.Fragment

fun Fragment.getFragmentHtml(
    @StringRes textResId: Int,
    vararg formatArgs: Any
): CharSequence {
    return buildHtml(resources = resources, textResId, formatArgs)
}

// Formats the styled text through its HTML form so the styling survives the formatting.
private fun buildHtml(
    resources: Resources,
    @StringRes textResId: Int,
    formatArgs: Array<out Any>
): CharSequence {
    // For example, a resource with a bold %1$s becomes HTML with %1$s inside a bold tag.
    // String.format then fills in the argument, and parsing the HTML restores the bold span.
    return SpannedString.valueOf(resources.getText(textResId))
        .toHtml()
        .let { String.format(it, *formatArgs) }
        .parseAsHtml()
}

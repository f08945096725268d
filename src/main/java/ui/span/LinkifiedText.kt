/*
 * SpannableStringBuilder that, on construction, replaces every URLSpan in the copied text with a
 * LinkSpan over the same range and flags. As a result, link taps call clickListener with the URL.
 */
package ui.span

import android.text.SpannableStringBuilder
import android.text.style.URLSpan

internal class LinkifiedText(
    text: CharSequence,
    private val clickListener: (String) -> Unit,
) : SpannableStringBuilder(text) {

    init {
        applyLinkSpans()
    }

    private fun applyLinkSpans() {
        getSpans(0, length, URLSpan::class.java)
            .onEach { urlSpan ->
                val url = urlSpan.url

                setSpan(
                    LinkSpan(url, clickListener),
                    getSpanStart(urlSpan),
                    getSpanEnd(urlSpan),
                    getSpanFlags(urlSpan)
                )

                // Removing spans during iteration works because getSpans returned a separate
                // array.
                removeSpan(urlSpan)
            }
    }
}

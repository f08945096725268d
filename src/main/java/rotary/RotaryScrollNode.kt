/*
 * Compose modifier node that forwards rotary scroll events, both before and during dispatch, to
 * optional callbacks. The callbacks live in mutable fields, so the setters can swap them on an
 * existing node without recreating it.
 */
package rotary

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.rotary.RotaryScrollEvent

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class RotaryScrollNode(
    onRotaryScroll: Function1<in RotaryScrollEvent, Boolean>?,
    onPreRotaryScroll: Function1<in RotaryScrollEvent, Boolean>?
) : Modifier.Node(), RotaryScrollHandler {
    private var onRotaryScroll: Function1<in RotaryScrollEvent, Boolean>? = onRotaryScroll
    private var onPreRotaryScroll: Function1<in RotaryScrollEvent, Boolean>? = onPreRotaryScroll

    override fun dispatchPreRotaryScroll(event: RotaryScrollEvent): Boolean {
        // A missing callback returns false, leaving the event unconsumed.
        return onPreRotaryScroll?.invoke(event) ?: false
    }

    override fun dispatchRotaryScroll(event: RotaryScrollEvent): Boolean {
        return onRotaryScroll?.invoke(event) ?: false
    }

    fun setOnRotaryScroll(onRotaryScroll: Function1<in RotaryScrollEvent, Boolean>?) {
        this.onRotaryScroll = onRotaryScroll
    }

    fun setOnPreRotaryScroll(onPreRotaryScroll: Function1<in RotaryScrollEvent, Boolean>?) {
        this.onPreRotaryScroll = onPreRotaryScroll
    }
}

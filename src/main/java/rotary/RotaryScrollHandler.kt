package rotary

import androidx.compose.ui.input.rotary.RotaryScrollEvent
import androidx.compose.ui.node.DelegatableNode

/**
 * This interface is used to implement the behaviour of handling Rotary Scroll input,
 * both before (pre) and during dispatch.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
interface RotaryScrollHandler : DelegatableNode {
    /**
     * Returning true consumes the event; the pre pass runs before the regular one.
     */
    fun dispatchPreRotaryScroll(event: RotaryScrollEvent): Boolean
    fun dispatchRotaryScroll(event: RotaryScrollEvent): Boolean
}

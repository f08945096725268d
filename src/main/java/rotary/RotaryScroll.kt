package rotary

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.rotary.onRotaryScrollEvent
import androidx.compose.ui.input.rotary.RotaryScrollEvent

/**
 * Adds a handler for rotary scroll events.
 *
 * @param onRotaryScrollEvent a callback invoked when a rotary scroll event occurs.
 * @return this [Modifier] chained with an element that passes rotary scroll events to [onRotaryScrollEvent]
 */
fun Modifier.rotaryScroll(
    onRotaryScrollEvent: Function1<in RotaryScrollEvent, Boolean>
): Modifier = this.onRotaryScrollEvent(onRotaryScrollEvent)

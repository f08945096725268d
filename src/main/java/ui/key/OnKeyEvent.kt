package ui.key

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.OnKeyEventElement

/**
 * Appended after the existing modifiers, so earlier elements in the chain come first.
 */
fun Modifier.onKeyEvent(onKeyEvent: ((KeyEventWrapper) -> Boolean)): Modifier = this.then(
    OnKeyEventElement(onKeyEvent),
)

/*
 * Adapts Compose's onKeyEvent to callbacks that take a KeyEventWrapper built from the native
 * Android event.
 */
package ui.key

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent as onComposeKeyEvent

fun Modifier.onKeyEvent(onKeyEvent: ((KeyEventWrapper) -> Boolean)): Modifier = this.onComposeKeyEvent { onKeyEvent(KeyEventWrapper(it.nativeKeyEvent)) }

/*
 * Maps Android key events to Compose key values and event types, and reads the shift state through
 * the wrapper.
 */
package ui.key

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType

fun android.view.KeyEvent.key(): Key {
    return Key(keyCode)
}

fun android.view.KeyEvent.type(): KeyEventType {
    // Actions other than down and up map to KeyEventType.Unknown.
    return when (action) {
        KeyEvent.ACTION_DOWN -> KeyEventType.KeyDown
        KeyEvent.ACTION_UP -> KeyEventType.KeyUp
        else -> KeyEventType.Unknown
    }
}

val KeyEventWrapper.isShiftPressed: Boolean
    get() = nativeKeyEvent.isShiftPressed

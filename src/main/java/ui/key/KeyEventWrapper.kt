/*
 * Value class holding an Android KeyEvent; toString shows the wrapped event.
 */
package ui.key

import android.view.KeyEvent

@JvmInline
value class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}

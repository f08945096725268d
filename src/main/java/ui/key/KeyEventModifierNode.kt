/*
 * Modifier node that wraps each Android key event in KeyEventWrapper and forwards it to a callback
 * for each phase. The setters replace a callback without recreating the node.
 */
package ui.key

import androidx.compose.ui.Modifier

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class KeyEventModifierNode(onKeyEvent: ((KeyEventWrapper) -> Boolean)?, onPreKeyEvent: ((KeyEventWrapper) -> Boolean)?) :
    Modifier.Node(), KeyEventHandler {

    private var keyEventHandler = onKeyEvent
    private var preKeyEventHandler = onPreKeyEvent

    override fun onPreKeyEvent(event: android.view.KeyEvent): Boolean {
        // A null handler makes the phase return false.
        return preKeyEventHandler?.invoke(KeyEventWrapper(event)) ?: false
    }

    override fun onKeyEvent(event: android.view.KeyEvent): Boolean {
        return keyEventHandler?.invoke(KeyEventWrapper(event)) ?: false
    }

    fun setKeyEventHandler(value: ((KeyEventWrapper) -> Boolean)?) {
        keyEventHandler = value
    }

    fun setPreKeyEventHandler(value: ((KeyEventWrapper) -> Boolean)?) {
        preKeyEventHandler = value
    }
}

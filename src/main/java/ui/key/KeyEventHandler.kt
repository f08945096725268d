/*
 * Node contract that takes raw Android key events in a pre phase and a main phase, each returning
 * a Boolean.
 */
package ui.key

import androidx.compose.ui.node.DelegatableNode

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
interface KeyEventHandler : DelegatableNode {
    fun onPreKeyEvent(event: android.view.KeyEvent): Boolean

    fun onKeyEvent(event: android.view.KeyEvent): Boolean
}

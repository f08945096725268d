/*
 * Names state 100 "background" and every other value "foreground", unknown ones included.
 */
package com.lorrafen.lifecycle.unity

internal object StateNameMapper : (Int) -> String {
    override fun invoke(state: Int): String {
        return when (state) {
            100 -> "background"
            else -> "foreground"
        }
    }
}

/*
 * Holds a color in Compose state, so readers recompose when it changes. setColor silently ignores
 * any color the filter rejects and keeps the previous value.
 */
package app.selection

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color as ColorValue

class SelectionColorState constructor(initialColor: ColorValue, private val colorFilter: (ColorValue) -> Boolean) :
    ColorProvider {
    private val colorState = mutableStateOf(initialColor)

    override val color: ColorValue
        get() = colorState.value

    fun setColor(newColor: ColorValue) {
        if (colorFilter(newColor)) {
            colorState.value = newColor
        }
    }
}

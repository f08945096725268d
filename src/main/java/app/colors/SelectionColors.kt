/*
 * A value holder for a selection handle color and a selection background color. Equality, hashing
 * and toString all use both colors. Only code in the same module can construct one.
 */
package app.colors

import androidx.compose.ui.graphics.Color

class SelectionColors internal constructor(
    selectionHandleColor: Color,
    selectionBackgroundColor: Color
) {

    private val selectionHandleColor = selectionHandleColor
    private val selectionBackgroundColor = selectionBackgroundColor

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectionColors) return false

        if (selectionHandleColor != other.selectionHandleColor) return false
        if (selectionBackgroundColor != other.selectionBackgroundColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = selectionHandleColor.hashCode()
        // This is the usual 31-multiplier combination, so instances that are equal under equals
        // get equal hashes.
        result = 31 * result + selectionBackgroundColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectionColors(" +
                "selectionHandleColor=$selectionHandleColor, " +
                "selectionBackgroundColor=$selectionBackgroundColor)"
    }
}

package app.selection

import androidx.compose.ui.graphics.Color

/** What SelectionColorState offers: the current colour. */
interface ColorProvider {
    val color: Color
}

package colors

import android.graphics.Color

/**
 * Colours of the circular countdown: the ring's accent and the disc behind it.
 */
object CountdownColors {
    fun accentColor(): Int = Color.WHITE
    fun backgroundColor(): Int = Color.argb(128, 0, 0, 0)
}

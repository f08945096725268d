// Stand-in for androidx.compose.material MaterialTheme and lightColors (compose-material is not served):
// only the members the code calls. The theme keeps its colour set and draws its content unchanged.
package androidx.compose.material

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

class Colors(val background: Color, val surface: Color, val onSurface: Color)

fun lightColors(
    background: Color = Color.White,
    surface: Color = Color.White,
    onSurface: Color = Color.Black
): Colors = Colors(background, surface, onSurface)

internal val LocalColors = staticCompositionLocalOf { lightColors() }

object MaterialTheme {
    val colors: Colors
        @Composable get() = LocalColors.current
}

@Composable
fun MaterialTheme(colors: Colors = MaterialTheme.colors, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalColors provides colors) { content() }
}

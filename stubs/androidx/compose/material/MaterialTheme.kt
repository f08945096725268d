// Stand-in for androidx.compose.material MaterialTheme and lightColors (compose-material is not served):
// only the members the code calls. The theme keeps its colour set and draws its content unchanged.
package androidx.compose.material

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

class Colors(val surface: Color, val onSurface: Color)

fun lightColors(): Colors = Colors(surface = Color.White, onSurface = Color.Black)

internal val LocalColors = staticCompositionLocalOf { lightColors() }

object MaterialTheme {
    val colors: Colors
        @Composable get() = LocalColors.current
}

@Composable
fun MaterialTheme(colors: Colors = MaterialTheme.colors, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalColors provides colors) { content() }
}

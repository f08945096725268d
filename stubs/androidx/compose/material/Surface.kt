// Stand-in for androidx.compose.material.Surface (compose-material is not served): draws its content
// on the theme's surface colour with foundation's Box/background.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.surface,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier.background(color), propagateMinConstraints = true) { content() }
}

/*
 * Applies Material theming with the default light color palette to the given composable content.
 */
package lanvitec.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

@Composable
fun LanviTecTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(),
        content = content
    )
}

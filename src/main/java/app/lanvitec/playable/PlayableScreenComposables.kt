/*
 * Holds the close icon content as one composable lambda, which CloseButton reuses as its
 * IconButton content.
 */
package app.lanvitec.playable

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

object PlayableScreenComposables {
    val iconLambda = @Composable { Icon(imageVector = Icons.Filled.Close, contentDescription = null) }
}

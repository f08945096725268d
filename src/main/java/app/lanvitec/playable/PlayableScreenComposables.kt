package app.lanvitec.playable

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable

object PlayableScreenComposables {
    /**
     * Held in an object, so every CloseButton shares one lambda instance; the icon has no content
     * description.
     */
    val iconLambda = @Composable { Icon(imageVector = f0.a_2.a(e0.a_2.a), contentDescription = null) }
}

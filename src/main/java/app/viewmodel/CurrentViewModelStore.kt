/*
 * Finds the ViewModelStoreOwner for the current composition, using a composition local first and
 * then the owner attached to the hosting view tree.
 */
package app.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

object CurrentViewModelStore {

    /**
     * Defaults to null, so reading it with no provider above it falls through to the view-tree
     * lookup.
     */
    private val localViewModelStoreOwner =
        compositionLocalOf<ViewModelStoreOwner?> { null }

    // Falls back to the owner attached to the current view tree
    @Composable
    fun currentOwner(): ViewModelStoreOwner? = localViewModelStoreOwner.current
        ?: LocalView.current.findViewTreeViewModelStoreOwner()
}

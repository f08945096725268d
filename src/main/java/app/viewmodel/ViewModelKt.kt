/*
 * Resolves a ViewModel for a composable from a ViewModelStoreOwner, by default the one
 * CurrentViewModelStore finds, and fails with an error when there is none.
 */
package app.viewmodel

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@Composable
fun <VM : ViewModel> viewModel(
    modelClass: Class<VM>,
    viewModelStoreOwner: ViewModelStoreOwner = CurrentViewModelStore.currentOwner()
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        // Owners that have a default factory supply their own creation extras; all other owners
        // get empty extras.
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
): VM {
    return createViewModel(viewModelStoreOwner, modelClass, key, factory, extras)
}

private fun <VM : ViewModel> createViewModel(
    owner: ViewModelStoreOwner,
    modelClass: Class<VM>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras
): VM {
    // An explicit factory takes priority; otherwise the owner's default factory is used with the
    // given extras, and only owners without one fall back to a provider built from the owner
    // alone.
    val provider = when {
        factory != null -> ViewModelProvider(owner.viewModelStore, factory, extras)
        owner is HasDefaultViewModelProviderFactory ->
            ViewModelProvider(
                owner.viewModelStore,
                owner.defaultViewModelProviderFactory,
                extras
            )
        else ->
            ViewModelProvider(owner)
    }

    return when {
        // A key lets several instances of the same class live in one store; without one, the
        // provider uses its default key for the class.
        key != null -> provider[key, modelClass]
        else -> provider[modelClass]
    }
}

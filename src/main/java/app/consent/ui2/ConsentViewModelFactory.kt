/*
 * Builds consent view models with injected dependencies plus a saved-state handle tied to the
 * given owner. The view model requests it through its Fragment's viewModels delegate.
 */
package app.consent.ui2

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.consent3.ConsentRouter
import consent6.ConsentController
import app.strings.StringProvider
import consent.actions.ConsentActions

internal class ConsentViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val navigator: ConsentRouter,
    private val consentManager: ConsentController,
    private val consentLogger: ConsentActions,
    private val resourceProvider: StringProvider,
) : AbstractSavedStateViewModelFactory(owner, null) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Passes for ConsentViewModel or any supertype such as ViewModel; any other requested
        // class is rejected.
        if (!modelClass.isAssignableFrom(ConsentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // Holds because the check above makes T a supertype of ConsentViewModel.
        @Suppress("UNCHECKED_CAST")
        return ConsentViewModel(
            navigator = navigator,
            consentManager = consentManager,
            consentLogger = consentLogger,
            resourceProvider = resourceProvider,
            savedStateHandle = handle
        ) as T
    }
}

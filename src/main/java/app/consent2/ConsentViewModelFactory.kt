/*
 * Builds ConsentViewModel from the router, controller, action logger and string provider held
 * here. The base factory supplies a SavedStateHandle tied to the owner's registry, with no default
 * arguments.
 */
package app.consent2

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.consent3.ConsentRouter
import app.strings.StringProvider
import consent.actions.ConsentActions
import consent6.ConsentController

internal class ConsentViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val navigator: ConsentRouter,
    private val consentManager: ConsentController,
    private val consentLogger: ConsentActions,
    private val resourceProvider: StringProvider,

    ): AbstractSavedStateViewModelFactory(owner, null) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // Accepts ConsentViewModel or any supertype of it; any other requested class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(ConsentViewModel::class.java)) {
            return ConsentViewModel(
                navigator,
                consentManager,
                consentLogger,
                resourceProvider,
                handle
            ) as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }

}

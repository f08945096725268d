/*
 * Builds ConsentViewModel instances from the router, controller, logger and string provider it
 * holds, plus the SavedStateHandle that the saved-state machinery passes in for each key.
 */
package consent.ui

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
) : AbstractSavedStateViewModelFactory(
    owner,
    defaultArgs = null,
) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle,
    ): T {
        // isAssignableFrom accepts ConsentViewModel or any of its supertypes, such as
        // BaseConsentRequestViewModel, so the unchecked cast to T holds for those requests.
        if (modelClass.isAssignableFrom(ConsentViewModel::class.java)) {
            return ConsentViewModel(
                navigator = navigator,
                consentManager = consentManager,
                consentLogger = consentLogger,
                resourceProvider = resourceProvider,
                savedStateHandle = handle,
            ) as T
        } else {
            // Any other class, for example an unrelated ViewModel subclass, ends here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

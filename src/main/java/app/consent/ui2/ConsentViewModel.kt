/*
 * Consent view model that opens on the terms options page and routes back and refresh actions
 * through the router. Both actions run inside the base class's doIfResumed wrapper.
 */
package app.consent.ui2

import androidx.lifecycle.SavedStateHandle
import app.consent.BaseConsentRequestViewModel
import app.consent.PageConfig
import app.consent3.ConsentRouter
import consent6.ConsentController
import app.strings.StringProvider
import consent.actions.ConsentActions

internal class ConsentViewModel(
    navigator: ConsentRouter,
    consentManager: ConsentController,
    consentLogger: ConsentActions,
    resourceProvider: StringProvider,
    savedStateHandle: SavedStateHandle
) : BaseConsentRequestViewModel(navigator, consentManager, consentLogger, resourceProvider, savedStateHandle) {

    init {
        // Set in init, so observers of the base state see this page from the start.
        mutableState.value = PageConfig.TermsOptionsPage
    }

    override fun navigateBack() {
        doIfResumed {
            // Back navigation releases the router rather than showing a previous page.
            navigator.release()
        }
    }

    override fun refreshContent() {
        doIfResumed {
            navigator.showPage(PageConfig.TermsPage)
        }
    }
}

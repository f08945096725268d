/*
 * Runs the consent flow from the terms page. The first SHOW_ADS_CONSENT state routes once to the
 * ads page and records that in saved state, so a recreated model skips it. A later refreshContent
 * then completes consent and logs term acceptance.
 */
package app.consent2

import androidx.lifecycle.SavedStateHandle
import app.consent.BaseConsentRequestViewModel
import app.consent.PageConfig
import app.consent3.ConsentRouter
import app.strings.StringProvider
import consent.actions.ConsentActions
import consent6.ConsentController
import consent6.ConsentRequestState

internal class ConsentViewModel(
    navigator: ConsentRouter,
    consentManager: ConsentController,
    consentLogger: ConsentActions,
    resourceProvider: StringProvider,
    savedStateHandle: SavedStateHandle
) : BaseConsentRequestViewModel(navigator, consentManager, consentLogger, resourceProvider, savedStateHandle) {

    init{
        mutableState.value = PageConfig.TermsPage
    }

    override fun refreshContent() {
        // resumed is set only when the ads page is routed, so each routing yields at most one
        // completion, and clearing it first blocks repeats.
        if (resumed) {
            resumed = false
            navigator as ConsentRouter
            this@ConsentViewModel.consentManager.completeConsent()
            consentLogger.acceptTerms()
        }
    }

    override fun onStateChanged(state: ConsentRequestState) {
        super.onStateChanged(state)

        // A missing key reads as false, so a fresh handle still allows the ads page once.
        val isAdsConsentShown = savedStateHandle.get<Boolean>("ads_consent_shown") ?: false
        if (state == ConsentRequestState.SHOW_ADS_CONSENT && !isAdsConsentShown) {
            resumed = true
            if (resumed) {
                (navigator as ConsentRouter).showPage(PageConfig.ConsentAdsPage())
                savedStateHandle.set("ads_consent_shown", true)
            }
        }
    }
}

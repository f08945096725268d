/*
 * Drives the ads consent page: on creation it publishes a page config that carries the total
 * partner count as text. Show and refresh events go to the router, the logger and the controller,
 * and each acts only while the resumed flag is set, clearing it first.
 */
package consent.ui

import androidx.lifecycle.SavedStateHandle
import app.consent.BaseConsentRequestViewModel
import app.consent.PageConfig
import app.consent3.ConsentRouter
import app.strings.StringProvider
import consent.ConsentModule
import consent.actions.ConsentActions
import consent6.ConsentController

internal class ConsentViewModel(
    navigator: ConsentRouter,
    consentManager: ConsentController,
    consentLogger: ConsentActions,
    resourceProvider: StringProvider,
    savedStateHandle: SavedStateHandle,
) : BaseConsentRequestViewModel(
    navigator = navigator,
    consentManager = consentManager,
    consentLogger = consentLogger,
    resourceProvider = resourceProvider,
    savedStateHandle = savedStateHandle,
) {

    /**
     * The state is set in init, so the page config exists as soon as the view model is built.
     */
    init {
        mutableState.value = PageConfig.ConsentAdsPage(
            listOf(
                countPartners(consentManager)
                    .toString(),
            )
        )
    }

    private fun countPartners(consentManager: ConsentController): Int {
        val iabCount = consentManager.vendorListManager.iabPartnersCount
        val boolCount = consentManager.vendorListManager.boolPartnersCount
        val agapCount = consentManager.agapManager.partnersCount
        val analyticsCount = consentManager.analyticsManager.partnersCount
        ConsentModule.instance.logInfo("Partners count: iab=$iabCount, bool=$boolCount, agap=$agapCount, analytics=$analyticsCount")
        // Logs and then sums four partner counts; for example 3 IAB, 2 bool, 1 agap and 4
        // analytics give 10, which init shows as the single string "10".
        return iabCount + boolCount + analyticsCount + agapCount
    }

    override fun onShown() {
        if (resumed) {
            resumed = false
            navigator.switchMode()
        }
    }

    /**
     * Records acceptance before applying consent, behind the same one-shot guard as onShown, so a
     * repeat call does nothing until resumed is set again.
     */
    override fun refreshContent() {
        if (resumed) {
            resumed = false
            consentLogger.acceptAdsConsent()
            consentManager.applyConsent()
        }
    }
}

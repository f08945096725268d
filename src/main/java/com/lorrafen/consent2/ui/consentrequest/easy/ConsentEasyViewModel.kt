/*
 * Handles the easy consent page: the positive action logs acceptance, records an ACCEPTED decision
 * in easy consent and finishes easy consent, guarded by isNavigatorReady so repeated taps act only
 * once. On a consent request state change the base handling runs first, and a SHOW_ADS_CONSENT
 * state then sends the user on to the ads page.
 */
package com.lorrafen.consent2.ui.consentrequest.easy

import com.lorrafen.consent2.ui.consentrequest.BaseConsentRequestViewModel
import com.lorrafen.consent2.ui.consentrequest.ConsentRequestPage
import com.lorrafen.consent2.ui.consentrequest.ConsentRequestPage.AdsPage
import com.lorrafen.consent2.ui.consentrequest.ConsentRequestPage.EasyPage
import consent.ConsentManager
import consent.ConsentRequestState
import decision.ConsentDecision
import logger.ConsentLogger
import navigator.ConsentNavigator
import resources.ResourceProvider

internal class ConsentEasyViewModel(
    navigator: ConsentNavigator,
    consentManager: ConsentManager,
    consentLogger: ConsentLogger,
    resourceProvider: ResourceProvider
) : BaseConsentRequestViewModel(navigator, consentManager, consentLogger, resourceProvider) {

    override val page: ConsentRequestPage = EasyPage

    override fun positiveActionClicked() {
        if (isNavigatorReady) {
            isNavigatorReady = false
            consentLogger.logEasyConsentAccepted()
            consentManager.easyConsent().setDecision(ConsentDecision.ACCEPTED)
            consentManager.finishEasyConsent()
        }
    }

    override fun processConsentRequestStateChange(state: ConsentRequestState) {
        super.processConsentRequestStateChange(state)
        // The ads consent is still pending: move on to its page
        if (state == ConsentRequestState.SHOW_ADS_CONSENT) {
            // Sets the flag again before navigating, so this view model's guarded actions are
            // enabled after the move to the ads page.
            isNavigatorReady = true
            if (isNavigatorReady) {
                navigator.navigateTo(AdsPage)
            }
        }
    }

}

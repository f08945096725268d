/*
 * Handles taps on the ads consent page: the message action opens the Google ads opt-out dialog,
 * while the positive action logs acceptance, tracks it in consent analytics and finishes ads
 * consent. Both paths clear the shared isNavigatorReady flag before acting, so repeated taps act
 * only once until the flag is set again.
 */
package com.lorrafen.consent2.ui.consentrequest.ads

import analytics.AnalyticsDecision
import com.lorrafen.consent2.ui.consentrequest.BaseConsentRequestViewModel
import com.lorrafen.consent2.ui.consentrequest.ConsentRequestPage
import com.lorrafen.consent2.ui.consentrequest.ConsentRequestPage.AdsPage
import consent.ConsentManager
import logger.ConsentLogger
import navigator.ConsentNavigator
import resources.ResourceProvider

internal class ConsentAdsViewModel(
    navigator: ConsentNavigator,
    consentManager: ConsentManager,
    consentLogger: ConsentLogger,
    resourceProvider: ResourceProvider
) : BaseConsentRequestViewModel(navigator, consentManager, consentLogger, resourceProvider) {

    /**
     * Tells the base class which page this view model drives.
     */
    override val page: ConsentRequestPage = AdsPage

    override fun messageActionClicked() {
        if (isNavigatorReady) {
            isNavigatorReady = false
            navigator.showGoogleAdsOptOutDialog()
        }
    }

    override fun positiveActionClicked() {
        if (isNavigatorReady) {
            isNavigatorReady = false
            consentLogger.logAdsConsentAccepted()
            consentManager.consentAnalytics().trackDecision(AnalyticsDecision.ACCEPTED)
            consentManager.finishAdsConsent()
        }
    }

}

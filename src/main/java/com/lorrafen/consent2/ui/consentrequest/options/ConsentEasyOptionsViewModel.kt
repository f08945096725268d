/*
 * Drives the easy-options consent page by passing its positive and back actions to the shared
 * navigator. The rest of the setup comes from the base view model.
 */
package com.lorrafen.consent2.ui.consentrequest.options

import com.lorrafen.consent2.ui.consentrequest.BaseConsentRequestViewModel
import com.lorrafen.consent2.ui.consentrequest.ConsentRequestPage
import consent.ConsentManager
import logging.ConsentLogger
import navigation.ConsentNavigator
import resources.ResourceProvider

internal class ConsentEasyOptionsViewModel(
    navigator: ConsentNavigator,
    consentManager: ConsentManager,
    consentLogger: ConsentLogger,
    resourceProvider: ResourceProvider,
) : BaseConsentRequestViewModel(navigator, consentManager, consentLogger, resourceProvider) {

    override val page: ConsentRequestPage = ConsentRequestPage.EasyOptions

    /**
     * The tap is dropped while isNavigatorReady is false; nothing is retried later.
     */
    override fun positiveActionClicked() {
        if (isNavigatorReady) {
            navigator.navigateTo(
                page = ConsentRequestPage.EasyPage
            )
        }
    }

    /**
     * Goes back one step through the navigator instead of to a fixed page, and only once the
     * navigator is ready.
     */
    override fun onBackPressed() {
        if (isNavigatorReady) {
            navigator.navigateBack()
        }
    }
}

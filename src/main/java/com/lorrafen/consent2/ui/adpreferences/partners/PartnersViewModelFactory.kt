/*
 * Creates the partners view model for the lifecycle library, handing over the navigator, consent
 * manager, resource provider and logger given to the factory. Any requested class that
 * PartnersViewModel cannot be assigned to is rejected with IllegalArgumentException.
 */
package com.lorrafen.consent2.ui.adpreferences.partners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics.ConsentLogger
import navigation.PartnersNavigator
import consent.ConsentManager
import resources.ResourceProvider

internal class PartnersViewModelFactory(
    private val navigator: PartnersNavigator,
    private val consentManager: ConsentManager,
    private val resourceProvider: ResourceProvider,
    private val logger: ConsentLogger
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, but the isAssignableFrom check ensures T accepts a PartnersViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(PartnersViewModel::class.java)) {
            PartnersViewModel(
                consentManager,
                navigator,
                resourceProvider,
                logger
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

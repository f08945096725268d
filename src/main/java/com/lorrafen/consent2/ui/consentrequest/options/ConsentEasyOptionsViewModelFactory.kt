/*
 * Creates ConsentEasyOptionsViewModel for a saved-state owner and gives each new instance the
 * navigator, consent manager, logger and resource provider that the factory holds.
 */
package com.lorrafen.consent2.ui.consentrequest.options

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import consent.ConsentManager
import logging.ConsentLogger
import navigation.ConsentNavigator
import resources.ResourceProvider

/**
 * Passing null as the second argument gives no default arguments bundle to seed saved state.
 */
internal class ConsentEasyOptionsViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val navigator: ConsentNavigator,
    private val consentManager: ConsentManager,
    private val consentLogger: ConsentLogger,
    private val resourceProvider: ResourceProvider,
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * The key and SavedStateHandle are not used. The unchecked cast relies on the class check
     * below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle,
    ): T {
        // A request passes when ConsentEasyOptionsViewModel can be assigned to it, for example the
        // class itself or ViewModel. Any other class throws.
        if (!modelClass.isAssignableFrom(ConsentEasyOptionsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return ConsentEasyOptionsViewModel(navigator, consentManager, consentLogger, resourceProvider) as T
    }
}

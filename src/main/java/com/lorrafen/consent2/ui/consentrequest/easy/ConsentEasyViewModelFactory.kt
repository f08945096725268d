/*
 * Builds ConsentEasyViewModel from the navigator, consent manager, logger and resource provider
 * given here, bound to the saved state owner with no default arguments.
 */
package com.lorrafen.consent2.ui.consentrequest.easy

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import consent.ConsentManager
import logger.ConsentLogger
import navigator.ConsentNavigator
import resources.ResourceProvider

internal class ConsentEasyViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val navigator: ConsentNavigator,
    private val consentManager: ConsentManager,
    private val consentLogger: ConsentLogger,
    private val resourceProvider: ResourceProvider
) : AbstractSavedStateViewModelFactory(owner, null) {

    override fun <T : ViewModel?> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Passes when the requested class is ConsentEasyViewModel or one of its supertypes, such
        // as ViewModel, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(ConsentEasyViewModel::class.java)) {
            return ConsentEasyViewModel(
                navigator,
                consentManager,
                consentLogger,
                resourceProvider
            ) as T
        }

        // Reached for any other class, including a subclass of ConsentEasyViewModel or an
        // unrelated view model.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

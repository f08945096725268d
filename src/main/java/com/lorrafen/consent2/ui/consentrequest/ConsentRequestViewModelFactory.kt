/*
 * Builds ConsentRequestViewModel with a SavedStateHandle from AbstractSavedStateViewModelFactory
 * for the given owner, passing on the navigator, manager, logger and resource provider it was
 * built with. The null default arguments mean the handle starts with no defaults.
 */
package com.lorrafen.consent2.ui.consentrequest

import ab.ResourceProvider
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import v9.ConsentManager
import wa.ConsentLogger
import xa.ConsentNavigator

internal class ConsentRequestViewModelFactory(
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
        // Passes for ConsentRequestViewModel or any of its supertypes, such as ViewModel; any
        // other class throws.
        if (!modelClass.isAssignableFrom(ConsentRequestViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The check above makes the cast hold, since T is ConsentRequestViewModel or one of its
        // supertypes.
        @Suppress("UNCHECKED_CAST")
        return ConsentRequestViewModel(
            navigator,
            consentManager,
            consentLogger,
            resourceProvider,
            handle
        ) as T
    }
}

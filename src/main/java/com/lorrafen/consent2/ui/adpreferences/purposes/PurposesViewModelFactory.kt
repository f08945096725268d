/*
 * Builds PurposesViewModel from its injected dependencies plus a SavedStateHandle bound to the
 * owner's saved-state registry. Null default arguments mean the handle starts empty.
 */
package com.lorrafen.consent2.ui.adpreferences.purposes

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import consent.ConsentManager
import logger.ConsentLogger
import navigation.PartnersNavigator

internal class PurposesViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val consentManager: ConsentManager,
    private val navigator: PartnersNavigator,
    private val uiConfig: UiConfig,
    private val logger: ConsentLogger
) : AbstractSavedStateViewModelFactory(owner, null) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        savedStateHandle: SavedStateHandle
    ): T {
        // isAssignableFrom accepts requests for PurposesViewModel or any of its supertypes. Any
        // other class throws. The unchecked cast to T relies on that check.
        return when {
            modelClass.isAssignableFrom(PurposesViewModel::class.java) -> {
                PurposesViewModel(consentManager, navigator, uiConfig, logger, savedStateHandle)
            }
            else -> {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        } as T
    }

}

/*
 * Supplies ConsentViewModel with the component's navigator, controller and resource provider plus
 * the given open mode. Asking for any class that ConsentViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package com.lorrafen.consent2.ui.consent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.consent.ui.ConsentOpenMode as OpenMode
import consent6.ConsentManager as ConsentComponent

internal class ConsentViewModelFactory(
    private val consent: ConsentComponent,
    private val openMode: OpenMode
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(ConsentViewModel::class.java)) {
            ConsentViewModel(
                navigator = consent.consentNavigator,
                openMode = openMode,
                consentManager = consent.controller,
                resourceProvider = consent.resourceProvider
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
}

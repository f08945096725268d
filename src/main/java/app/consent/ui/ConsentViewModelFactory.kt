/*
 * Creates ConsentViewModel for ViewModelProvider, taking navigator, controller and strings from
 * the ConsentManager. It also passes on the open mode and ad preferences cache it was given.
 */
package app.consent.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import consent.analytics3.AnalyticsListState
import consent6.ConsentManager

internal class ConsentViewModelFactory(
    private val consent: ConsentManager,
    private val openMode: ConsentOpenMode,
    private val adPrefsCache: AnalyticsListState
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast holds because ConsentViewModel must be assignable to modelClass. For
        // example, ViewModel::class passes, while an unrelated view model class throws.
        if (!modelClass.isAssignableFrom(ConsentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return ConsentViewModel(
            navigator = consent.consentNavigator,
            openMode = openMode,
            consentManager = consent.controller,
            resourceProvider = consent.resourceProvider,
            adPrefsCache = adPrefsCache
        ) as T
    }
}

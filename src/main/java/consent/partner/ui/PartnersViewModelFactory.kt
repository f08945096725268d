/*
 * A ViewModelProvider factory that hands its five dependencies to a new PartnersViewModel. It
 * rejects any other requested class.
 */
package consent.partner.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.strings.StringProvider
import consent.analytics3.AnalyticsListState
import belmera.PrivacyAnalyticsListener
import consent.navigation2.ConsentNavigator
import consent6.ConsentController

internal class PartnersViewModelFactory(
    private val navigator: ConsentNavigator,
    private val consentManager: ConsentController,
    private val resourceProvider: StringProvider,
    private val logger: PrivacyAnalyticsListener,
    private val adPrefsCache: AnalyticsListState,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // This accepts PartnersViewModel or any supertype of it, and in either case a new
            // PartnersViewModel is cast to T. Any other class throws IllegalArgumentException.
            modelClass.isAssignableFrom(PartnersViewModel::class.java) -> {
                PartnersViewModel(
                    consentManager, navigator, resourceProvider, logger, adPrefsCache
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

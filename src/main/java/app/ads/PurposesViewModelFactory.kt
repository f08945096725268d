/*
 * Builds PurposesViewModel instances from the injected dependencies and the SavedStateHandle that
 * the saved-state factory base class creates for each key.
 */
package app.ads

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.strings.StringProvider
import consent6.ConsentController
import consent.analytics3.AnalyticsListState
import belmera.PrivacyAnalyticsListener
import consent.navigation2.ConsentNavigator
import lat.LatProvider
import navigation.ConsentScreenMode

/**
 * Passing null as default arguments means each SavedStateHandle holds only what the registry
 * restores.
 */
internal class PurposesViewModelFactory(owner: SavedStateRegistryOwner,
                               private val consentManager: ConsentController,
                               private val latProvider: LatProvider,
                               private val navigator: ConsentNavigator,
                               private val resourceProvider: StringProvider,
                               private val uiConfig: UiConfig,
                               private val logger: PrivacyAnalyticsListener,
                               private val adPrefsCache: AnalyticsListState,
                               private val openMode: ConsentScreenMode)
    : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * Any class that PurposesViewModel can be assigned to receives a PurposesViewModel, which
     * keeps the unchecked cast to T valid. Any other class throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // resourceProvider is passed on unchanged under this local name.
        val descriptionManager = resourceProvider
        @Suppress("UNCHECKED_CAST", "RedundantIf")
        if (modelClass.isAssignableFrom(PurposesViewModel::class.java))
            return PurposesViewModel(consentManager, latProvider, navigator, descriptionManager, uiConfig,
                    logger, handle, adPrefsCache, openMode) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/*
 * Shows the easy-options consent page; its view model is created lazily, on first access, by the
 * factory that the injected producer returns for this fragment.
 */
package com.lorrafen.consent2.ui.consentrequest.options

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.lorrafen.consent2.ui.consentrequest.BaseConsentRequestFragment

internal class ConsentEasyOptionsFragment(
    viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory,
) : BaseConsentRequestFragment() {

    /**
     * The producer receives this fragment, so the factory can bind to its saved state.
     */
    override val viewModel: ConsentEasyOptionsViewModel by viewModels(
        factoryProducer = { viewModelFactoryProducer(this) },
    )
}

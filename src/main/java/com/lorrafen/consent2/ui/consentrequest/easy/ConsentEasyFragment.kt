/*
 * Hosts the easy consent page on the shared consent request screen, backed by a
 * ConsentEasyViewModel.
 */
package com.lorrafen.consent2.ui.consentrequest.easy

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.lorrafen.consent2.ui.consentrequest.BaseConsentRequestFragment

internal class ConsentEasyFragment(
    viewModelFactoryProducer: (fragment: Fragment) -> ViewModelProvider.Factory
) : BaseConsentRequestFragment() {

    /**
     * Created lazily and scoped to this fragment; the producer is handed the fragment itself to
     * build the factory.
     */
    override val viewModel: ConsentEasyViewModel by viewModels { viewModelFactoryProducer(this) }

}

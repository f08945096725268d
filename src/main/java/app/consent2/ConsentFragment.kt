/*
 * Shows the terms consent screen and creates its ConsentViewModel lazily through the supplied
 * factory function, which receives this fragment; getBaseViewModel exposes it as the base type.
 */
package app.consent2

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.consent.BaseConsentRequestViewModel
import app.consent.ConsentRequestFragment

internal class ConsentFragment(viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory): ConsentRequestFragment() {

    override val viewModel: ConsentViewModel by viewModels(factoryProducer = { viewModelFactoryProducer(this) })

    fun getBaseViewModel(): BaseConsentRequestViewModel = viewModel
}

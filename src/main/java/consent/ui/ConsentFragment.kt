/*
 * Hosts the consent request screen and creates its ConsentViewModel, scoped to this fragment,
 * through a factory that the supplied producer builds from this fragment.
 */
package consent.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.consent.BaseConsentRequestViewModel
import app.consent.ConsentRequestFragment

internal class ConsentFragment(
    viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory,
) : ConsentRequestFragment() {

    override val viewModel: ConsentViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            viewModelFactoryProducer(this)
        },
    )

    /**
     * Exposes the same view model under its base type.
     */
    val requestViewModel: BaseConsentRequestViewModel
        get() = viewModel
}

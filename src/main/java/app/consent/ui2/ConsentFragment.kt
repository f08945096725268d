/*
 * Consent screen fragment whose view model comes from a factory built for this fragment instance.
 */
package app.consent.ui2

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.consent.BaseConsentRequestViewModel
import app.consent.ConsentRequestFragment

internal class ConsentFragment(
    viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory
) : ConsentRequestFragment() {

    /**
     * Created lazily on first access and scoped to this fragment.
     */
    override val viewModel: ConsentViewModel by viewModels { viewModelFactoryProducer(this) }

    val baseViewModel: BaseConsentRequestViewModel
        get() = viewModel

}

/*
 * Sets up the partner list screen once its view exists. It prepares the system bars and the
 * toolbar, whose back arrow asks the view model to navigate up. It then feeds a PartnerAdapter
 * from the view model's items. The view model comes from the factory passed to the constructor.
 */
package com.lorrafen.consent2.ui.adpreferences.partners

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ui.BaseFragment
import app.consent.util.SystemBarsHelper
import app.databinding.ListToolbarBinding
import com.lorrafen.extensions.viewBinding
import consent.partner.ui.PartnerAdapter
import consent.partner.ui.PartnersViewModel
import consent6.ConsentStrings
import consent6.LayoutIds
import ui.toolbar.limitTitleScrolling

/**
 * The ad partners list (IAB vendors, other ad networks, AGAP providers, analytics SDKs) of the
 * ad preferences; the choices are made in [PartnersViewModel].
 */
internal class PartnersFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : BaseFragment<PartnersViewModel>(LayoutIds.PARTNERS) {

    /**
     * Created lazily from viewModelFactory on first access and scoped to this fragment.
     */
    override val viewModel: PartnersViewModel by viewModels { viewModelFactory }

    private val binding by viewBinding(ListToolbarBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBarsHelper.setupSystemBars(requireActivity())
        with(binding.toolbar) {
            setTitle(ConsentStrings.partnersTitle)
            setNavigationOnClickListener { viewModel.navigateUp() }
            limitTitleScrolling()
        }
        val adapter = PartnerAdapter(viewModel)
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        // Observing with viewLifecycleOwner stops the updates when the view is destroyed, so a
        // recreated view gets a fresh adapter and the old observer is not kept; each emission
        // hands the whole list to the adapter.
        viewModel.items.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }
}

/*
 * Shows a purpose's legal description as a scrolling list. The PurposeData goes in through the
 * Bundle from createArguments, and the view model from the injected factory producer turns it into
 * list items on LiveData. onViewCreated wires the toolbar's navigation to the view model and fills
 * a RecyclerView from those items.
 */
package com.lorrafen.consent2.ui.adpreferences.purposelearnmore

import activityutils.setupActivity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrafen.consent2.R
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.consent2.databinding.EbConsentPurposeLearnMoreFragmentBinding
import com.lorrafen.consent2.ui.base.BaseConsentFragment
import com.lorrafen.extensions.viewBinding
import toolbarutils.setup

internal class PurposeLearnMoreFragment(viewModelFactoryProducer: (PurposeLearnMoreFragment) -> ViewModelProvider.Factory) :
    BaseConsentFragment<PurposeLearnMoreViewModel>(
        layoutResId = R.layout.eb_consent_purpose_learn_more_fragment
    ) {

    /**
     * The producer gets this fragment only when viewModel is first read, not when the fragment is
     * constructed.
     */
    override val viewModel: PurposeLearnMoreViewModel by viewModels { viewModelFactoryProducer(this) }

    private val binding by viewBinding(EbConsentPurposeLearnMoreFragmentBinding::bind)

    /**
     * Read again on each access; throws if the fragment has no arguments or they lack the key set
     * by createArguments.
     */
    val purposeData: PurposeData
        get() = requireArguments().getParcelable(KEY_PURPOSE_DATA)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val requireActivity = requireActivity()
        setupActivity(requireActivity)

        val adapter = PurposeLearnMoreAdapter()

        with(binding) {
            toolbar.setNavigationOnClickListener { viewModel.onNavigationClick() }
            toolbar.setup()
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter

            // Observing with viewLifecycleOwner stops updates once the view is destroyed; each
            // emission replaces the adapter's whole item list.
            viewModel.learnMoreItemsLiveData.observe(viewLifecycleOwner) {
                adapter.items = it
            }
        }
    }

    companion object {

        private const val KEY_PURPOSE_DATA = "KEY_PURPOSE_DATA"

        fun createArguments(purposeData: PurposeData): Bundle = Bundle().apply {
            putParcelable(KEY_PURPOSE_DATA, purposeData)
        }
    }
}

/*
 * Shows one purpose's learn-more screen: a toolbar and a list of rows supplied by the view model.
 * The view model comes from the factory that the constructor lambda builds from this fragment, so
 * the factory can read purposeData. Arguments must be built with createArguments, or reading
 * purposeData fails. onViewCreated attaches the adapter before observing liveItems, and each
 * emission replaces the adapter's items. Because the observer uses viewLifecycleOwner, updates
 * stop when the view is destroyed.
 */
package ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ui.BaseFragment
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.extensions.viewBinding
import consent.analytics3.CardItemDecoration
import app.databinding.ListToolbarBinding
import consent6.LayoutIds
import ui.toolbar.limitTitleScrolling
import app.consent.util.SystemBarsHelper

internal class PurposeLearnMoreFragment(
    private val viewModelFactoryProducer: (PurposeLearnMoreFragment) -> ViewModelProvider.Factory
) : BaseFragment<PurposeLearnMoreViewModel>(LayoutIds.PURPOSE_LEARN_MORE) {

    private val binding by viewBinding(ListToolbarBinding::bind)

    override val viewModel by viewModels<PurposeLearnMoreViewModel> {
        viewModelFactoryProducer(this)
    }

    /**
     * This is read from the arguments on every access. requireArguments throws when no arguments
     * are set, and the !! throws when the key is absent.
     */
    val purposeData: PurposeData
        get() = requireArguments().getParcelable(KEY_PURPOSE_DATA)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        SystemBarsHelper.setupSystemBars(activity)

        with(binding.toolbar) {
            setNavigationOnClickListener { viewModel.navigateUp() }

            limitTitleScrolling()
        }
        val adapter = PurposeLearnMoreAdapter()
        with(binding.list) {
            // The list's size does not change with its contents, so item updates do not trigger a
            // relayout of the RecyclerView itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            // Card styling is drawn only around items whose view type is in the set returned by
            // getDefaultTypes.
            addItemDecoration(CardItemDecoration(context, cardViewTypes = PurposeTypeSet.getDefaultTypes()))
        }

        viewModel.liveItems.observe(viewLifecycleOwner) { items ->
            adapter.setItems(items)
        }
    }

    companion object {

        private const val KEY_PURPOSE_DATA = "KEY_PURPOSE_DATA"

        /**
         * This is the only writer of KEY_PURPOSE_DATA, so purposeData can be read back only when
         * the arguments come from here.
         */
        fun createArguments(purposeData: PurposeData): Bundle {
            return Bundle().apply {
                putParcelable(KEY_PURPOSE_DATA, purposeData)
            }
        }

    }

}

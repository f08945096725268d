/*
 * Shows a scrolling list of consent purposes, driven by a PurposesViewModel whose factory is
 * passed in through the constructor. onViewCreated sets up the toolbar and attaches a
 * PurposesAdapter to the list. It then observes the view model's LiveData streams: one opens one
 * of three modal dialogs whose buttons call back into the view model, one feeds the list, and two
 * toggle the bottom buttons and the progress bar. The open mode travels as an int in the fragment
 * arguments, written by createArgs and read back through openMode.
 */
package app.ads

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.ui.BaseFragment
import app.consent.util.SystemBarsHelper
import com.lorrafen.consent2.databinding.EbConsentAdPrefsFragmentBinding
import com.lorrafen.extensions.viewBinding
import consent.analytics3.CardItemDecoration
import consent.analytics3.ConsentListAdapter
import consent.analytics3.ListItemType
import consent6.ConsentStrings
import consent6.LayoutIds
import dialog.WidthAwareDialog
import navigation.ConsentScreenMode
import ui.toolbar.limitTitleScrolling

/**
 * The producer is called with this fragment the first time viewModel is read, because viewModels
 * creates the instance lazily.
 */
internal class AdPrefsFragment(private val viewModelFactoryProducer: (fragment: AdPrefsFragment) -> ViewModelProvider.Factory) :
    BaseFragment<PurposesViewModel>(LayoutIds.adPrefsFragment) {
    /**
     * Scoped to this fragment, so the same instance outlives configuration changes while the
     * fragment exists.
     */
    override val viewModel: PurposesViewModel by viewModels { viewModelFactoryProducer.invoke(this) }

    private val binding by viewBinding(EbConsentAdPrefsFragmentBinding::bind)
    /**
     * Assigned in onViewCreated before the list observer is registered, so submitList never meets
     * an uninitialised adapter.
     */
    private lateinit var listAdapter: ConsentListAdapter

    /**
     * Valid only after createArgs has supplied arguments, since requireArguments throws when there
     * are none; fromCode turns the stored int back into a mode.
     */
    val openMode: ConsentScreenMode
        get() = ConsentScreenMode.fromCode(requireArguments().getInt(KEY_OPEN_MODE))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBarsHelper.setupSystemBars(requireActivity())
        binding.toolbar.setTitle(ConsentStrings.toolbarTitle)
        binding.toolbar.setNavigationOnClickListener { viewModel.navigateUp() }
        binding.toolbar.limitTitleScrolling()

        listAdapter = PurposesAdapter(viewModel)

        binding.list.apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Draws card styling only for the view types listed by PurposeIds.ids().
            addItemDecoration(CardItemDecoration(context, cardViewTypes = PurposeIds.ids()))
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Each of the three handled values opens its own dialog, and every other value is ignored;
        // the two non-cancelable dialogs can only be closed through their single button.
        viewModel.viewStateLiveData.observe(viewLifecycleOwner) {
            when (it) {
                ListItemType.Collapsed -> WidthAwareDialog(requireContext()).apply {
                    setTitle(ConsentStrings.clearDataTitle)
                    setMessage(ConsentStrings.clearDataMessage)
                    setPositiveButton(ConsentStrings.clearDataPositive) { _, _ -> viewModel.onPrimaryAction() }
                    setNegativeButton(ConsentStrings.clearDataNegative) { _, _ -> viewModel.closeOnBack() }
                }.show()
                ListItemType.Hidden -> WidthAwareDialog(requireContext()).apply {
                    setCancelable(false)
                    setTitle(ConsentStrings.disableTitle)
                    setMessage(ConsentStrings.disableMessage)
                    setPositiveButton(ConsentStrings.okButton) { _, _ -> viewModel.closeScreen() }
                }.show()
                ListItemType.Expanded -> WidthAwareDialog(requireContext()).apply {
                    setCancelable(false)
                    setTitle(ConsentStrings.resetTitle)
                    setMessage(ConsentStrings.resetMessage)
                    setPositiveButton(ConsentStrings.okButton) { _, _ -> viewModel.onDismiss() }
                }.show()
                else -> {}
            }
        }

        // Replaces the adapter contents with each emitted list.
        viewModel.listLiveData.observe(viewLifecycleOwner) {
            listAdapter.submitList(it)
        }
        // A single flag enables or disables both bottom buttons together.
        viewModel.loadingStateLiveData.observe(viewLifecycleOwner) { enabled ->
            binding.buttonsPanelContent.acceptAllAndExit.isEnabled = enabled
            binding.buttonsPanelContent.saveAndExit.isEnabled = enabled
        }

        viewModel.contentVisibleLiveData.observe(viewLifecycleOwner) { visible ->
            binding.progressBar.isVisible = visible
        }

        binding.buttonsPanelContent.acceptAllAndExit.setOnClickListener { viewModel.onSavePressed() }
        binding.buttonsPanelContent.saveAndExit.setOnClickListener { viewModel.openPolicyLink() }
    }

    companion object {
        private const val KEY_OPEN_MODE = "KEY_OPEN_MODE"

        /**
         * Stores the mode's int code under KEY_OPEN_MODE, the same key openMode reads.
         */
        fun createArgs(openMode: ConsentScreenMode): Bundle {
            return Bundle().apply {
                putInt(KEY_OPEN_MODE, openMode.code)
            }
        }
    }
}

/*
 * Shows the purposes screen and wires its views to a PurposesViewModel built by the factory passed
 * into the constructor. LiveData carries purpose groups, save-button enablement, progress
 * visibility and one-off commands into the views. User actions go back to the view model. Every
 * observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed and start
 * again when it is recreated.
 */
package com.lorrafen.consent2.ui.adpreferences.purposes

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentAdPrefsFragmentBinding
import com.lorrafen.consent2.ui.adpreferences.common.AdPreferencesCommand
import com.lorrafen.consent2.ui.adpreferences.common.AdPrefsListDecoration
import com.lorrafen.consent2.ui.base.BaseConsentFragment
import com.lorrafen.consent2.ui.utils.alert.ConsentAlertDialogBuilder
import com.lorrafen.extensions.viewBinding
import systembars.disableSystemBars
import windowinsets.SystemBarExt

/**
 * A fragment with constructor arguments needs a FragmentFactory so the system can recreate it.
 */
class PurposesFragment(
    private val viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory
) : BaseConsentFragment<PurposesViewModel>(R.layout.c) {

    private val binding: EbConsentAdPrefsFragmentBinding by viewBinding(EbConsentAdPrefsFragmentBinding::bind)

    /**
     * viewModels is lazy, so the producer runs only on first access, after the fragment is
     * attached.
     */
    override val viewModel: PurposesViewModel by viewModels {
        viewModelFactoryProducer(this)
    }

    /**
     * It is assigned in onViewCreated before the purposeGroups observer that calls setItems is
     * registered.
     */
    private lateinit var listAdapter: PurposeGroupListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()

        activity.disableSystemBars()

        with(binding.toolbar) {
            setNavigationOnClickListener {
                viewModel.onNavigationClick()
            }
            SystemBarExt.applyTopSystemWindowInsets(this)
        }

        with(binding.list) {
            // The adapter receives the view model so that its rows can report clicks and toggles
            // directly.
            listAdapter = PurposeGroupListAdapter(viewModel)
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                AdPrefsListDecoration(
                    context = context,
                    headerTypes = PurposeDecorationConfig.headerTypes
                )
            )
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        viewModel.commandsQueue.observe(viewLifecycleOwner) {
            when (it) {
                AdPreferencesCommand.ShowNetworkError -> {
                    val context = requireContext()
                    // The dialog is not cancelable, so pressing the button and calling
                    // onNetworkErrorOkClicked is the only way to close it.
                    ConsentAlertDialogBuilder(context)
                        .setCancelable(false)
                        .setTitle(R.string.l)
                        .setMessage(R.string.k)
                        .setPositiveButton(R.string.d) { _, _ ->
                            viewModel.onNetworkErrorOkClicked()
                        }
                        .show()
                }
                AdPreferencesCommand.ShowDiscardDialog -> {
                    val context = requireContext()
                    // This dialog can be cancelled. Dismissing it calls neither handler, so the
                    // user stays on the screen.
                    ConsentAlertDialogBuilder(context)
                        .setTitle(R.string.n)
                        .setMessage(R.string.m)
                        .setPositiveButton(R.string.e) { _, _ ->
                            viewModel.onConfirmExitSaveClicked()
                        }
                        .setNegativeButton(R.string.c) { _, _ ->
                            viewModel.onConfirmExitDiscardClicked()
                        }
                        .show()
                }
            }
        }

        viewModel.purposeGroups.observe(viewLifecycleOwner) {
            listAdapter.setItems(it)
        }

        // Both exit buttons share one flag, so they are always enabled or disabled together.
        viewModel.isSaveButtonsEnabled.observe(viewLifecycleOwner) {
            binding.buttonsPanelContent.acceptAllAndExit.isEnabled = it
            binding.buttonsPanelContent.saveAndExit.isEnabled = it
        }

        viewModel.isProgressBarVisible.observe(viewLifecycleOwner) {
            binding.progressBar.isVisible = it
        }

        binding.buttonsPanelContent.acceptAllAndExit.setOnClickListener {
            viewModel.onAcceptAllAndExitClicked()
        }

        binding.buttonsPanelContent.saveAndExit.setOnClickListener {
            viewModel.onSaveChangesAndExitClicked()
        }
    }

}

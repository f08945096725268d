/*
 * Shows a privacy-settings web page in a fragment whose view model decides what to load, how to
 * react to errors and when to go back. The fragment passes toolbar clicks and WebView client
 * callbacks to the view model. It observes the view model's title, browser state, load requests
 * and back requests, and reports results back through onLoadStarted, onPageFinished and
 * onGoBackCompleted. The WebView and the error dialog live only as long as the fragment's view.
 */
package com.lorrafen.consent2.ui.privacysettings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import animation.AnimationsHelper
import activity.setupActivity
import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentPrivacySettingsFragmentBinding
import com.lorrafen.consent2.ui.base.BaseConsentFragment
import com.lorrafen.consent2.ui.utils.alert.ConsentAlertDialogBuilder
import com.lorrafen.consent2.ui.utils.lifecycle.atLeastResumed
import com.lorrafen.extensions.clearData
import com.lorrafen.extensions.viewBinding
import toolbar.setupToolbar

internal class PrivacySettingsFragment(
    private val viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory,
    private val animationsHelper: AnimationsHelper
) : BaseConsentFragment<PrivacySettingsViewModel>(R.layout.eb_consent_privacy_settings_fragment) {

    // The WebView is released together with the binding.
    private val binding by viewBinding(EbConsentPrivacySettingsFragmentBinding::bind) {
        with(it.webview) {
            clearData(true)
            destroy()
        }
    }

    /**
     * Scoped to this fragment; the injected producer builds the factory from this fragment the
     * first time the view model is read.
     */
    override val viewModel by viewModels<PrivacySettingsViewModel>(
        factoryProducer = { viewModelFactoryProducer(this) }
    )

    /**
     * Kept so a repeated Error state does not stack a second dialog, and so onDestroyView can
     * dismiss it.
     */
    private var errorDialog: AlertDialog? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setupActivity()

        binding.toolbar.apply {
            setNavigationOnClickListener {
                viewModel.onNavigationClick()
            }

            setupToolbar()
        }

        binding.webview.apply {
            settings.apply {
                // Every load goes to the network, so the page never comes from a stale cached
                // copy.
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
            }

            // Errors, URL overrides and page finishes are all passed to the view model, and the
            // override result is returned unchanged.
            webViewClient = object : BrowserWebViewClient() {
                override fun onError(errorCode: Int) {
                    viewModel.onError(errorCode)
                }

                override fun shouldOverrideUrl(url: String): Boolean {
                    return viewModel.shouldOverrideUrlLoading(url)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    viewModel.onPageFinished()
                }
            }
        }

        viewModel.title.observe(viewLifecycleOwner) { title ->
            binding.toolbar.title = title
        }

        viewModel.browserState.observe(viewLifecycleOwner) { state ->
            renderView(state)
        }

        // A second observer on the same state, gated to at least resumed, so the dialog only
        // appears while the fragment is in the foreground; the != true check covers both a null
        // and a dismissed dialog.
        viewModel.browserState.observe(viewLifecycleOwner.atLeastResumed()) { state ->
            if (state is BrowserState.Error) {
                if (errorDialog?.isShowing != true) {
                    showErrorDialog(state)
                }
            }
        }

        viewModel.browserRequest.observe(viewLifecycleOwner) { (url, headers) ->
            viewModel.onLoadStarted()
            binding.webview.loadUrl(url, headers)
        }

        // Reports false when the WebView has no history, leaving that case to the view model.
        viewModel.browserGoBack.observe(viewLifecycleOwner) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
                viewModel.onGoBackCompleted(true)
            } else {
                viewModel.onGoBackCompleted(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The WebView's own pause and resume follow the fragment's.
        binding.webview.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webview.onPause()
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive its window; cleared
        // so a later view starts with no dialog.
        errorDialog?.dismiss()
        errorDialog = null
        super.onDestroyView()
    }

    private fun renderView(state: BrowserState) {
        animationsHelper.apply {
            // The WebView is animated in or out while the progress bar is toggled separately, so
            // both can be visible at once.
            if (state.isWebViewVisible()) {
                show(binding.webview)
            } else {
                hide(binding.webview)
            }
        }

        binding.progressBar.isVisible = state.isProgressVisible()
    }

    private fun showErrorDialog(error: BrowserState.Error) {
        // The dialog cannot be cancelled, so OK, which closes through the view model, is the only
        // way out of an error.
        errorDialog = ConsentAlertDialogBuilder(requireContext())
            .setTitle(error.title())
            .setMessage(error.message())
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.close()
            }
            .setCancelable(false)
            .create()
            .also { it.show() }
    }
}

/*
 * Shows a web page inside the consent flow, with a toolbar, a progress bar and an error panel that
 * has a retry button. Web-view client callbacks and button clicks go to BrowserViewModel. Its
 * browserState is throttled and drawn by renderView, and the URL is loaded only when a rendered
 * state asks for it. A back press becomes a browserGoBack event: the fragment answers by stepping
 * back in the web history or, if there is none, by telling the view model so it can leave the
 * screen. The web view pauses and resumes with the fragment and is cleaned up and destroyed along
 * with the binding.
 */
package com.lorrafen.consent2.ui.browser

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentBrowserFragmentBinding
import com.lorrafen.consent2.ui.base.BaseConsentFragment
import com.lorrafen.consent2.ui.utils.lifecycle.throttle
import com.lorrafen.extensions.cleanup
import com.lorrafen.extensions.viewBinding
import hb.BrowserNavigator
import ob.AnimationsHelper
import pb.ResourceProvider
import rb.ViewStyler
import tb.ActivityStyler

internal class BrowserFragment(
    private val navigator: BrowserNavigator,
    private val resourceProvider: ResourceProvider,
    private val animationsHelper: AnimationsHelper,
) : BaseConsentFragment<BrowserViewModel>(R.layout.eb_consent_browser_fragment) {

    /**
     * The lambda passed with the binding cleans up and destroys the bound layout's web view, so
     * the page does not outlive the fragment's view.
     */
    private val binding by viewBinding(EbConsentBrowserFragmentBinding::bind) {
        with(it.webview) {
            cleanup(true)
            destroy()
        }
    }

    /**
     * Missing arguments become empty strings instead of failing; createArguments in the companion
     * object stores these keys.
     */
    override val viewModel: BrowserViewModel by viewModels(
        factoryProducer = {
            BrowserViewModelFactory(
                url = requireArguments().getString(KEY_URL) ?: "",
                screenTitle = requireArguments().getString(KEY_TITLE) ?: "",
                navigator = navigator,
                resourceProvider = resourceProvider
            )
        }
    )

    private fun Toolbar.configure() {
        title = viewModel.screenTitle
        setNavigationOnClickListener { viewModel.onNavigationClick() }
        ViewStyler.styleToolbar(this)
    }

    private fun Button.configure() {
        setOnClickListener { viewModel.onRetryClicked() }
    }

    /**
     * Text zoom is fixed at 100 so the system font scale does not resize pages, and JavaScript and
     * script-opened windows are allowed.
     */
    private fun WebView.configure() {
        settings.apply {
            textZoom = 100
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        webViewClient = object : BrowserWebViewClient() {
            override fun onError(errorType: BrowserErrorType) {
                viewModel.onError(errorType)
            }

            // Calls super first; the view model then decides whether to move to Loaded, because it
            // keeps an Error state.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                viewModel.onPageFinished()
            }
        }
    }

    /**
     * Each flag of the state drives its own view separately. For a Retryable state, the retry
     * button is disabled and marked selected whenever retry is not enabled.
     */
    private fun renderView(state: BrowserViewState) {
        if (state.showsWebView) {
            animationsHelper.show(binding.webview)
        } else {
            animationsHelper.hide(binding.webview)
        }

        binding.progressBar.isVisible = state.showsProgress
        binding.errorContent.errorContainer.isVisible = state.showsError

        if (state is BrowserViewState.Retryable) {
            binding.errorContent.errorMessage.text = state.message
            binding.errorContent.retryProgressBar.isVisible = state.isRetrying
            with(binding.errorContent.retryAction) {
                ViewStyler.applyRetryStyle(this, state.isRetryEnabled)
                isEnabled = state.isRetryEnabled
                isSelected = !state.isRetryEnabled
            }
        }

        // Loading is driven by state: every rendered state with loadsUrl set starts a fresh load
        // of viewModel.url.
        if (state.loadsUrl) {
            binding.webview.loadUrl(viewModel.url)
        }
    }

    /**
     * The web view pauses before the fragment's own pause. It resumes after super.onResume, which
     * also re-arms the view model's navigator.
     */
    override fun onPause() {
        binding.webview.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityStyler.applyStyle(requireActivity())

        binding.toolbar.configure()
        binding.errorContent.retryAction.configure()
        binding.webview.configure()

        viewModel.browserState
            // Throttle state changes by 300 ms before rendering.
            .throttle(300, lifecycleScope)
            .observe(viewLifecycleOwner) { renderView(it) }

        // If the web view has history, it steps back and the screen stays open. Otherwise
        // onGoBackCompleted(false) hands the back action to the base navigation.
        viewModel.browserGoBack.observe(viewLifecycleOwner) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
                viewModel.onGoBackCompleted(true)
            } else {
                viewModel.onGoBackCompleted(false)
            }
        }
    }

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_URL = "KEY_URL"

        /**
         * Builds the bundle that the view-model factory reads back with the same private keys.
         */
        fun createArguments(url: String, title: String): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_TITLE, title)
            }
        }
    }
}

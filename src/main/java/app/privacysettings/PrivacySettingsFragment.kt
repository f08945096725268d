/*
 * Shows the privacy settings page in a WebView, with PrivacySettingsViewModel deciding what to
 * load and how to react. The view model publishes a URL with its parameters, and the fragment
 * loads it. The web client reports page errors, URL overrides and finished loads back to the view
 * model. The view model's state then switches between the web view and the progress indicator, and
 * an error state opens a single dialog that the user cannot cancel.
 */
package app.privacysettings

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
import app.base.ui.BaseFragment
import app.consent.util.SystemBarsHelper
import app.databinding.ProgressWebBinding
import app.ext.removeFromParent
import com.lorrafen.extensions.viewBinding
import consent.animation.AnimationsHelper
import consent6.LayoutIds
import dialog.WidthAwareDialog
import lifecycle.utils.toCappedLifecycleOwner
import ui.toolbar.limitTitleScrolling

internal class PrivacySettingsFragment(
    private val viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory,
    private val animationsHelper: AnimationsHelper
) : BaseFragment<PrivacySettingsViewModel>(LayoutIds.eb_consent_privacy_settings_fragment) {

    /**
     * The lambda receives the binding being released. It detaches the web view from its parent and
     * destroys it.
     */
    private val binding by viewBinding(ProgressWebBinding::bind) {
        with(it.webView) {
            removeFromParent(true)
            destroy()
        }
    }

    /**
     * Holds the error dialog that is currently shown, so a later error does not open a second one
     * and onDestroyView can dismiss it.
     */
    private var dialog: AlertDialog? = null

    override val viewModel by viewModels<PrivacySettingsViewModel>(
        factoryProducer = { viewModelFactoryProducer(this) }
    )

    override fun onPause() {
        super.onPause()
        // Pauses the web view along with the fragment. onResume below restarts it.
        binding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view is torn down, so it does not outlive the view it
        // belongs to.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBarsHelper.setupSystemBars(requireActivity())

        binding.apply {
            toolbar.setNavigationOnClickListener {
                viewModel.navigateUp()
            }
            toolbar.limitTitleScrolling()

            webView.settings.apply {
                // Pages are never served from cache, so each load fetches fresh content.
                // JavaScript is enabled, which is why the lint warning is suppressed.
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
            }

            webView.webViewClient = object : SetupWebViewClient() {
                override fun onPageError(errorCode: Int): Unit =
                    viewModel.onError(errorCode)

                override fun handleUrlOverride(url: String): Boolean =
                    viewModel.shouldOverrideUrl(url)

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    viewModel.onLoadFinished()
                }
            }
        }

        with(viewModel) {
            title.observe(viewLifecycleOwner) { binding.toolbar.title = it }
            state.observe(viewLifecycleOwner) { renderState(it) }
            // A second observer on the capped owner handles only errors, and only while no dialog
            // is already showing.
            state.observe(viewLifecycleOwner.toCappedLifecycleOwner()) { state ->
                if (state is ViewState.Error && dialog?.isShowing != true) {
                    showConsentDialog(state)
                }
            }
            requestParams.observe(viewLifecycleOwner) {
                val (url, params) = it
                // The load is reported as started before loadUrl, so the state is updated before
                // any page callbacks arrive.
                viewModel.onLoadStarted()
                binding.webView.loadUrl(url, params)
            }
            closeEvent.observe(viewLifecycleOwner) {
                // Closing steps back through the web history when possible. Loading is reported as
                // true after goBack and false when there is no history left.
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                    viewModel.onLoadingChanged(true)
                } else {
                    viewModel.onLoadingChanged(false)
                }
            }
        }
    }

    private fun renderState(state: ViewState) {
        val webView = binding.webView
        if (state.online) {
            animationsHelper.showView(webView)
        } else {
            animationsHelper.hideView(webView)
        }
        // The progress view is shown exactly when the state reports offline.
        binding.progress.isVisible = state.offline
    }

    private fun showConsentDialog(state: ViewState.Error) {
        WidthAwareDialog(requireContext())
            .setTitle(state.errorTitle)
            .setMessage(state.errorMessage)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.dismiss()
            }
            .setCancelable(false)
            .create()
            .also { dialog = it }
            .also { it.show() }
    }
}

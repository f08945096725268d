/*
 * Shows a page in a WebView with a toolbar, a progress bar and an error panel, and renders
 * BrowserViewModel's state onto those views. WebView events (finished pages, load errors, PDF
 * downloads) go to the view model, which turns them into BrowserViewState values. The fragment
 * observes those states through slowDownUpdates and applies them in renderViewState, which also
 * loads the URL whenever a state asks for it. When the view model's navigateBack fires backEvent,
 * the WebView steps back through its own history first, and the view model leaves the screen only
 * when there is no history. The URL and title reach the view model through the arguments built by
 * newArguments.
 */
package app.web

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.ui.BaseFragment
import com.lorrafen.consent2.databinding.EbConsentBrowserFragmentBinding
import app.ext.removeFromParent
import app.strings.StringProvider
import navigation.BrowserNavigator
import com.lorrafen.extensions.viewBinding
import consent.animation.AnimationsHelper
import consent6.LayoutIds
import lifecycle.utils.slowDownUpdates
import app.consent.util.setupSystemBars
import ui.toolbar.limitTitleScrolling
import ui.toolbar.setTextAlphaByState

internal class BrowserFragment(
    private val navigator: BrowserNavigator,
    private val resourceProvider: StringProvider,
    private val animationsHelper: AnimationsHelper,
) : BaseFragment<BrowserViewModel>(LayoutIds.CONSENT_BROWSER) {

    /**
     * The cleanup block given to viewBinding removes the WebView from its parent before destroying
     * it, so a destroyed WebView is not left attached to the layout.
     */
    private val binding by viewBinding(EbConsentBrowserFragmentBinding::bind) {
        it.webview.removeFromParent(true)
        it.webview.destroy()
    }

    /**
     * Missing URL or title arguments become empty strings through orEmpty, but requireArguments
     * still throws if the fragment has no argument bundle at all.
     */
    override val viewModel: BrowserViewModel by viewModels {
        val url = requireArguments().getString(KEY_URL).orEmpty()
        val title = requireArguments().getString(KEY_TITLE).orEmpty()
        BrowserViewModelFactory(url, title, navigator, resourceProvider)
    }

    override fun onPause() {
        binding.webview.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }

    /**
     * Writes the WebView's navigation history into outState; onViewCreated reads it back with
     * restoreState when a saved bundle exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        binding.webview.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The lint warning is suppressed because JavaScript is enabled on purpose in the settings
     * block below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setupSystemBars()
        with(binding.toolbar) {
            title = viewModel.screenTitle
            setNavigationOnClickListener {
                viewModel.navigateUp()
            }
            limitTitleScrolling()
        }
        binding.errorContent.retryButton.setOnClickListener { viewModel.onRetryStarted() }
        with(binding.webview) {
            settings.apply {
                textZoom = 100
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }

            // Restores only when there is saved state; on a first start the URL is loaded because
            // the initial LoadingState has shouldLoadUrl set.
            savedInstanceState?.let { restoreState(it) }

            // Errors reported through handleError become an ErrorState via showError, and every
            // finished page goes to onPageFinished, which the view model ignores while an
            // ErrorState is showing.
            webViewClient = object : BrowserWebClient() {

                override fun handleError(errorType: NetworkErrorType) {
                    viewModel.showError(errorType)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    viewModel.onPageFinished()
                }
            }
            // Only downloads whose MIME type is exactly "application/pdf" are handed to another
            // app; every other download is ignored.
            setDownloadListener { url: String?, _: String?, _: String?, mimeType: String?, _: Long ->
                if (url != null && mimeType == "application/pdf") {
                    openInExternalApp(url)
                }
            }
        }
        viewModel.state.slowDownUpdates(300L, lifecycleScope).observe(viewLifecycleOwner) {
            renderViewState(it)
        }
        viewModel
            .backEvent
            .observe(viewLifecycleOwner) {
                // If the WebView has history, it goes back and handleBack(true) keeps the screen
                // open; otherwise handleBack(false) lets the view model navigate away.
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                    viewModel.handleBack(true)
                } else {
                    viewModel.handleBack(false)
                }
            }
    }

    /**
     * If no activity can handle the ACTION_VIEW intent, startActivity throws, and runCatching
     * turns that into a NO_EXTERNAL_APP_FOUND error. On success, onRetryFinished moves an
     * ErrorReloadingState back to ErrorState, so retry is enabled again.
     */
    private fun openInExternalApp(url: String) {
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }.onSuccess {
            viewModel.onRetryFinished()
        }.onFailure {
            viewModel.showError(NetworkErrorType.NO_EXTERNAL_APP_FOUND)
        }
    }

    private fun renderViewState(viewState: BrowserViewState) {
        if (viewState.isWebViewVisible) {
            animationsHelper.showView(binding.webview)
        } else {
            animationsHelper.hideView(binding.webview)
        }
        binding.progressBar.isVisible = viewState.isProgressVisible
        binding.errorContent.errorContainer.isVisible = viewState.isErrorVisible
        // Both error states implement ErrorInfo, so one check fills in the message and retry
        // controls for either of them.
        if (viewState is BrowserViewState.ErrorInfo) {
            with(binding.errorContent) {
                errorMessage.text = viewState.errorMessage
                retryProgressBar.isVisible = viewState.isRetryInProgress
                retryButton.run {
                    setTextAlphaByState(viewState.isRetryEnabled)
                    isEnabled = viewState.isRetryEnabled
                    isSelected = !viewState.isRetryEnabled
                }
            }
        }
        // LoadingState and ErrorReloadingState request a load. For example, ErrorReloadingState
        // with SSL_ERROR opens the URL in an external app, while one with HTTP_ERROR reloads it in
        // the WebView. A LiveData re-delivering one of these states to a new observer triggers
        // another load.
        if (viewState.shouldLoadUrl) {
            if (viewState is BrowserViewState.ErrorReloadingState &&
                viewState.errorType != NetworkErrorType.HTTP_ERROR) {
                openInExternalApp(viewModel.url)
            } else {
                binding.webview.loadUrl(viewModel.url)
            }
        }
    }

    companion object {

        private const val KEY_URL = "KEY_URL"
        private const val KEY_TITLE = "KEY_TITLE"

        /**
         * Builds the bundle whose keys are read back when the view model is created.
         */
        fun newArguments(url: String, title: String): Bundle = Bundle().apply {
            putString(KEY_URL, url)
            putString(KEY_TITLE, title)
        }
    }
}

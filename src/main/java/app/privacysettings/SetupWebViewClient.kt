/*
 * Routes WebView load failures and navigation requests into two abstract hooks. onPageError
 * receives either a WebView error code or an HTTP status, and handleUrlOverride decides whether a
 * URL load is taken over. Both overloads of onReceivedError and of shouldOverrideUrlLoading are
 * final, so subclasses only see the hooks.
 */
package app.privacysettings

import android.annotation.TargetApi
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

internal abstract class SetupWebViewClient : WebViewClient() {

    protected abstract fun onPageError(errorCode: Int)

    protected abstract fun handleUrlOverride(url: String): Boolean

    @TargetApi(23)
    final override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                       error: WebResourceError) {
        // Only main-frame failures count, so a failing image or script inside the page is not
        // reported.
        if (request.isForMainFrame) {
            onPageError(error.errorCode)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest,
                                     errorResponse: WebResourceResponse) {
        // Unlike onReceivedError, this is called for every request, sub-resources included, so
        // only a main-frame status reports a page error.
        if (request.isForMainFrame) {
            onPageError(errorResponse.statusCode)
        }
    }

    final override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean =
            handleUrlOverride(url)

    /**
     * Reduces the request to its URL string so both overloads reach the hook the same way.
     */
    final override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handleUrlOverride(request.url.toString())

    /**
     * This older overload has no main-frame check, so every error code it gets is reported;
     * WebViewClient error codes are negative, unlike HTTP statuses.
     */
    @Suppress("OverridingDeprecatedMember")
    final override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                       failingUrl: String) {
        onPageError(errorCode)
    }
}

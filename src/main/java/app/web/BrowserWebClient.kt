/*
 * Base WebViewClient that turns SSL, connection and HTTP failures into NetworkErrorType values for
 * the subclass's handleError. Link clicks go through openExternalIntent, which hands mailto and
 * tel links to other apps and lets the WebView load everything else.
 */
package app.web

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import consent.ConsentModule

internal abstract class BrowserWebClient : WebViewClient() {
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
        // The default WebViewClient handling cancels the request, so the page does not load over
        // the failed connection.
        super.onReceivedSslError(view, handler, e)
        handleError(NetworkErrorType.SSL_ERROR)
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return webView.context.openExternalIntent(url)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        return webView.context.openExternalIntent(request.url.toString())
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        ConsentModule.logFine("[BrowserWebClient] onReceivedError:$errorCode")
        handleError(NetworkErrorType.CONNECTION_ERROR)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError) {
        ConsentModule.logFine("[BrowserWebClient] onReceivedError:${error.errorCode}")
        // Only main-frame failures are reported, so a failing image or script inside the page does
        // not trigger handleError.
        if (request?.isForMainFrame == true) {
            handleError(NetworkErrorType.CONNECTION_ERROR)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, response: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, response)
        ConsentModule.logFine("[BrowserWebClient] onReceivedHttpError")
        if (request?.isForMainFrame == true) {
            handleError(NetworkErrorType.HTTP_ERROR)
        }
    }

    private fun Context.openExternalIntent(url: String): Boolean {
        return try { when {
            // Returning true stops the WebView from loading the URL. For example, "tel:123" opens
            // the dialer and returns true, while an http URL returns false and loads in place.
            url.startsWith("mailto:") -> {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                startActivity(intent)
                true
            }

            url.startsWith("tel:") -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                true
            }

            else -> false
        } } catch (e: ActivityNotFoundException) {
            handleError(NetworkErrorType.NO_EXTERNAL_APP_FOUND)
            true
        }
    }

    abstract fun handleError(errorType: NetworkErrorType)
}

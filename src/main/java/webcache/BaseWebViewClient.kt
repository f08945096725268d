/*
 * Base WebView client that logs page errors, reports them to a WebViewCallback, and hands every
 * intercepted request to createResponse, which subclasses implement. shouldInterceptRequest passes
 * the request URL and any byte-range start parsed from the Range header. A null result lets the
 * WebView load the request itself. Each error reaches onPageError through one overload only: the
 * request-based one on Android M and later, the legacy one below M.
 */
package webcache

import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import lanvitec.log.LanviTecLog

abstract class BaseWebViewClient(
    private val webViewCallback: WebViewCallback
) : WebViewClient() {

    // Start offset taken from a "Range: bytes=N-" request header
    private fun parseRangeStart(request: WebResourceRequest?): Int? =
        request
            ?.requestHeaders
            ?.get("Range")
            ?.substringAfter("bytes=")
            ?.substringBefore("-")
            ?.toIntOrNull()

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        LanviTecLog.i("[Show][WebClient] onPageErrorReceived ${error.description}")
        // Only main-frame failures reach onPageError; subresource errors are just logged.
        if (request.isForMainFrame) webViewCallback.onPageError()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        LanviTecLog.i("[Show][WebClient] shouldInterceptRequest: " + request?.url)

        val url = request?.url?.toString()
        // "bytes=1000-1999" gives 1000, and the end is ignored. A missing header, a non-numeric
        // start or a suffix range like "bytes=-500" gives null.
        val rangeStart = parseRangeStart(request)
        return createResponse(url, rangeStart)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        LanviTecLog.i("[Show][WebClient] onPageErrorReceived $description")
        // From M on, the request-based overload's super call forwards main-frame errors here, so
        // this check keeps onPageError from firing twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) webViewCallback.onPageError()
    }

    /**
     * Return a response to serve the request from the app, or null to let WebView fetch it.
     */
    abstract fun createResponse(url: String?, rangeStart: Int?): WebResourceResponse?
}

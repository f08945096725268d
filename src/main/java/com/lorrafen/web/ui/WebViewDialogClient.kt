/*
 * Keeps every page navigation inside the hosting WebView instead of handing URLs to another app.
 */
package com.lorrafen.web.ui

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewDialogClient : WebViewClient() {

    /**
     * Returning false lets the WebView load the request itself; the string overload below covers
     * pre-N devices.
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest)
            : Boolean = false

    override fun shouldOverrideUrlLoading(webView: WebView, url: String)
            : Boolean = false

}

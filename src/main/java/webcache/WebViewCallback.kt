/*
 * Receives main-frame page load failures reported by BaseWebViewClient.
 */
package webcache

interface WebViewCallback {

    fun onPageError()
}

/*
 * Serves WebView requests from cached playable files instead of the network. Favicon requests get
 * an empty body. For other requests, getData looks the URL up in an in-memory map first, then on
 * disk through PlayableCacheData, and keeps each disk read in memory for later requests. Found
 * bytes are returned whole, or as a 206 partial response when a Range start was parsed. A miss or
 * an exception returns null, so WebView loads the URL itself.
 */
package webcache

import android.webkit.WebResourceResponse

import app.playable.PlayableCacheData

import lanvitec.log.LanviTecLog

import kotlinx.coroutines.runBlocking

import java.io.ByteArrayInputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class CacheWebViewClient(
    webViewCallback: WebViewCallback,
    private val cacheData: PlayableCacheData
) : BaseWebViewClient(webViewCallback) {

    /**
     * Keyed by full URL and concurrent because shouldInterceptRequest runs on WebView background
     * threads. Entries are never removed, so every file read stays in memory for this client's
     * lifetime.
     */
    private val memoryCache: MutableMap<String, ByteArray> = ConcurrentHashMap()
    /**
     * Matches the URL's ending case-sensitively and without a dot. Any other ending, such as html
     * or js, gets an empty type.
     */
    private fun getMimeType(url: String): String {
        return when {
            url.endsWith("mp4") -> "video/mp4"
            url.endsWith("jpg") -> "image/jpeg"
            url.endsWith("gif") -> "image/gif"
            url.endsWith("ico") -> "image/png"
            url.endsWith("flv") -> "video/x-flv"
            url.endsWith("3gp") -> "video/3gpp"
            url.endsWith("mov") -> "video/quicktime"
            url.endsWith("avi") -> "video/x-msvideo"
            else -> ""
        }
    }

    private fun getData(url: String): ByteArray? {
        return if (memoryCache.contains(url)) {
            LanviTecLog.d("[Show][CacheWebClient] Get data from in memory cache: $url")
            memoryCache[url]
        } else {
            // runBlocking holds the WebView thread until getFile returns, because
            // shouldInterceptRequest must answer synchronously.
            runBlocking {
                val file = cacheData.getFile(url)
                if (file != null && file.exists()) {
                    LanviTecLog.d("[Show][CacheWebClient] Get data from disk cache: $url")
                    val bytes = file.readBytes()
                    // Only disk hits are stored in memory; network misses are looked up on disk
                    // again on every request.
                    memoryCache[url] = bytes
                    bytes
                } else {
                    LanviTecLog.d("[Show][CacheWebClient] Get data from network: $url")
                    null
                }
            }
        }
    }

    private fun createCachedResponse(url: String, data: ByteArray): WebResourceResponse {
        LanviTecLog.i("[Show][CacheWebClient] loading from cache")
        return WebResourceResponse(getMimeType(url), "", ByteArrayInputStream(data))
    }

    /**
     * For start 1000 and 5000 bytes the header is "bytes 1000-4999/5000", the body holds bytes
     * 1000 to 4999 and Content-Length is 4000.
     */
    private fun createRangeResponse(url: String, data: ByteArray, start: Int): WebResourceResponse {
        LanviTecLog.i("[Show][CacheWebClient] loading with range from cache")
        val total = data.size
        val mimeType = getMimeType(url)
        return WebResourceResponse(
            mimeType,
            "",
            206,
            "OK",
            mapOf(
                "Content-Range" to "bytes $start-${total - 1}/$total",
                "Content-Type" to mimeType,
                "Content-Length" to (total - start).toString()
            ),
            ByteArrayInputStream(data, start, total - start)
        )
    }

    private fun createNetworkResponse(url: String): WebResourceResponse? {
        LanviTecLog.i("[Show][CacheWebClient] loading from network: $url")
        // Null tells WebView to make the request itself.
        return null
    }

    override fun createResponse(
        url: String?,
        rangeStart: Int?
    ): WebResourceResponse? {
        // A null URL also leaves the request to WebView.
        url ?: return null

        return when {
            // Matches any case, so "/FAVICON.ICO" is also answered with an empty body and never
            // fetched.
            url.lowercase(Locale.ROOT).endsWith("/favicon.ico") -> {
                LanviTecLog.d("[Show][CacheWebClient] skip favicon")
                createCachedResponse(url, ByteArray(0))
            }
            else -> {
                try {
                    // A cache miss yields null and falls through to createNetworkResponse. An
                    // empty array that was found still counts as cached.
                    getData(url)?.let { data ->
                        if (rangeStart != null) {
                            createRangeResponse(url, data, rangeStart)
                        } else {
                            createCachedResponse(url, data)
                        }
                    } ?: createNetworkResponse(url)
                } catch (e: Exception) {
                    // Any failure while reading the file or building the response also falls back
                    // to a WebView load.
                    LanviTecLog.e("[Show][CacheWebClient] Exception during intercepting request: ${e.message}")
                    null
                }
            }
        }
    }
}

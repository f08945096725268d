/*
 * Interceptor that replaces User-Agent on each request with the WebView default user agent, read
 * once at construction, with the http.agent property as fallback.
 */
package network

import android.content.Context
import android.webkit.WebSettings
import app.web2.WebModule
import io.reactivex.Observable
import okhttp3.Interceptor
import okhttp3.Response

class WebViewUserAgentInterceptor(context: Context) : Interceptor {

    private lateinit var userAgent: String

    /**
     * No scheduler is set, so this runs synchronously and userAgent ends as the last emitted
     * value.
     */
    init {
        fetchUserAgent(context)
            .doOnNext { userAgent = it }
            .subscribe()
    }

    fun fetchUserAgent(context: Context): Observable<String> {
        // The http.agent value (or empty) comes first, then the WebView default replaces it; if
        // that call throws, http.agent is emitted again.
        return Observable
            .fromCallable<String> { WebSettings.getDefaultUserAgent(context) }
            .onErrorReturnItem(System.getProperty("http.agent") ?: "")
            .startWith(System.getProperty("http.agent") ?: "")
            .doOnError { WebModule.logSevereThrowable("Error on getting WebViewUserAgent", it) }
            .onErrorReturnItem("")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .build()
            .let(chain::proceed)
    }
}

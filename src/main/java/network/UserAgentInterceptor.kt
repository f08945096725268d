/*
 * Interceptor that sets User-Agent on every request to "<package>/android/<versionName>",
 * replacing any existing value.
 */
package network

import android.content.Context
import app.ext.versionName
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class UserAgentInterceptor(context: Context) : Interceptor {

    /**
     * Built once per interceptor; Locale.US keeps formatting independent of the device locale.
     */
    private val userAgent = String.format(
        Locale.US, "%s/android/%s", context.packageName, context.versionName
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .build()
            .let(chain::proceed)
    }
}

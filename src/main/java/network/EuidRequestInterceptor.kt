/*
 * OkHttp interceptor that copies the stored EUID into an x-easy-euid header, but only on requests
 * to the studio.example host or its subdomains; other requests pass through unchanged.
 */
package network

import app.euid.EuidProvider
import adid.AdIdProvider as Identification
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor adds in request header x-easy-euid
 * from [identification].
 *
 * @property identification The source of EUID.
 */
class EuidRequestInterceptor(private val identification: EuidProvider = Identification.getInstance()) : Interceptor {

    private fun addHeaderIfNotEmpty(builder: Request.Builder, name: String, value: String?) {
        // A null or empty EUID adds nothing, so no blank header is sent.
        if (value != null && value.isNotEmpty()) {
            builder.header(name, value)
        }
    }

    private val Request.isOwnHostRequest: Boolean
        get() = url.host.let { it == "studio.example" || it.endsWith(".studio.example") }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.isOwnHostRequest) {
            val builder = request.newBuilder()
            addHeaderIfNotEmpty(builder, "x-easy-euid", identification.euid)
            request = builder.build()
        }

        return chain.proceed(request)
    }
}

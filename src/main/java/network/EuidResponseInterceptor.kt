package network

import app.euid.EuidProvider
import adid.AdIdProvider as Identification
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Interceptor receives x-easy-euid from response header
 * and stores it to [identification].
 *
 * @property identification The storage of EUID.
 */
class EuidResponseInterceptor(private val identification: EuidProvider = Identification.getInstance()) : Interceptor {

    /**
     * Uses the request that produced this response, which after redirects is the final one.
     */
    private val Response.isOwnHostResponse: Boolean
        get() = request.url.host.let { it == "studio.example" || it.endsWith(".studio.example") }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isOwnHostResponse) {
            // If the header is absent, the stored EUID is kept; only own-host responses can
            // replace it.
            response.header("x-easy-euid")?.also {
                identification.euid = it
            }
        }

        return response
    }
}

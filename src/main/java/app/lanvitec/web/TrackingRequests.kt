package app.lanvitec.web

import app.network.ApiResult
import app.network.RequestExecutor
import okhttp3.OkHttpClient
import okhttp3.Request

private fun trackingRequest(url: String, adId: String?): Request =
    Request.Builder().url(url).apply { if (adId != null) header("X-Advertising-Id", adId) }.build()

/**
 * Click tracking: calls the click url without following redirects and gives the link to open, the
 * redirect target (or the url itself when the tracker answers 2xx).
 */
class HeaderRequest(private val url: String, private val adId: String?) : RequestExecutor<String> {

    override suspend fun execute(client: OkHttpClient): ApiResult<String> {
        val noRedirects = client.newBuilder().followRedirects(false).followSslRedirects(false).build()
        noRedirects.newCall(trackingRequest(url, adId)).execute().use { response ->
            val location = response.header("Location")
            return when {
                response.isRedirect && location != null ->
                    ApiResult.Success(response.code, response.request.url.resolve(location)?.toString() ?: location)
                response.isSuccessful -> ApiResult.Success(response.code, url)
                else -> ApiResult.HttpErrorResult(response.code, response.body?.string())
            }
        }
    }
}

/**
 * Impression pixel: a plain GET of the impression url.
 */
class PixelRequest(private val url: String, private val adId: String?) : RequestExecutor<Unit> {

    override suspend fun execute(client: OkHttpClient): ApiResult<Unit> {
        client.newCall(trackingRequest(url, adId)).execute().use { response ->
            return if (response.isSuccessful) ApiResult.Success(response.code, Unit)
            else ApiResult.HttpErrorResult(response.code, response.body?.string())
        }
    }
}

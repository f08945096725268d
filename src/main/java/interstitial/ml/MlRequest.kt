/*
 * Builds and sends one POST of ML events, returning Success or HttpErrorResult depending on the
 * HTTP status. The JSON body holds the events under "payload", and each info provider then adds
 * its own sections to the same root object in order. Identifiers travel in the x-easy-eaid and
 * x-easy-euid headers, and by default FORCE_NETWORK bypasses the cache.
 */
package interstitial.ml

import app.ads.web.ConfigCallback
import app.network.ApiResult
import app.network.RequestExecutor
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class MlRequest(
    private val url: String,
    private val easyAppId: String,
    private val euid: String,
    private val mlEvents: List<Pair<String, Int?>>,
    private val infoProviders: Iterable<ConfigCallback>,
    private val cacheControl: CacheControl = CacheControl.FORCE_NETWORK,

    ) : RequestExecutor<Unit> {


    private fun buildRequest(): Request {
        return Request.Builder()
            .url(url)
            .header("x-easy-eaid", easyAppId)
            .header("x-easy-euid", euid)
            .cacheControl(cacheControl)
            .post(createBody(mlEvents))
            .build()
    }

    private fun createBody(list: List<Pair<String, Int?>>): RequestBody {
        val json = JsonObject().apply {
            val payload = JsonObject().apply {
                list.forEach {
                    // A null count is written as JSON null. A repeated event name overwrites the
                    // earlier value, because a JsonObject keeps one value per key.
                    addProperty(it.first, it.second)
                }
            }
            add("payload", payload)
            infoProviders.forEach {
                it.onResult(this)
            }
        }

        return json.toString().toRequestBody("application/json".toMediaType())
    }


    override suspend fun execute(client: OkHttpClient): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            val call = client.newCall(buildRequest())
            // Exceptions from the call are not caught here and propagate to the caller.
            val response = call.execute()
            // The body is closed unread, because only the status code and message are used.
            response.body?.close()

            if (response.isSuccessful) {
                ApiResult.Success(
                    statusCode = response.code,
                    data = Unit
                )
            } else {
                // "body" holds the HTTP status message, not the response content.
                ApiResult.HttpErrorResult(
                    statusCode = response.code,
                    body = response.message
                )
            }
        }
    }

}

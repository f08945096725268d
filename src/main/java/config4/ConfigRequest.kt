/*
 * Wraps one POST of the device payload to a config endpoint as a Single of ConfigResult. fetch
 * creates a flag shared by the request and the emitter's cancel hook. emitRequest then runs the
 * call synchronously on the subscribing thread and maps a 2xx response with a body to Success, 304
 * to NotModified and any other code to ConfigRequestException.
 */
package config4

import app.device.AnalyticsPayloadBuilder
import app.ext.isNotNullOrEmpty
import app.network.PostRequestFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Config request wrapper
 */
internal class ConfigRequest(
    client: OkHttpClient,
    url: String,
    private val easyAppId: String,
    private val eTag: String,
    private val sandboxId: String?,
    private val deviceInfoSerializer: AnalyticsPayloadBuilder
) : PostRequestFactory(client, url) {

    /**
     * The payload is built at emission time, so each subscription sends the current device data.
     */
    private fun createRequestBody(): RequestBody {
        val requestBody = deviceInfoSerializer.buildPayload().toString()
        return requestBody.toRequestBody("application/json".toMediaType())
    }

    private fun emitRequest(dispose: AtomicBoolean, emitter: SingleEmitter<ConfigResult>) {
        // FORCE_NETWORK bypasses the OkHttp cache, so only the server decides between a full body
        // and a 304.
        val request = Request.Builder()
            .url(getUrl())
            .header("x-easy-eaid", easyAppId)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .post(createRequestBody())

        // Headers are added only for non-empty values, so an empty stored eTag sends no
        // conditional header.
        if (eTag.isNotNullOrEmpty()) {
            request.header("x-easy-etag", eTag)
        }

        if (sandboxId.isNotNullOrEmpty()) {
            request.header("x-easy-sandbox-id", sandboxId!!)
        }

        val requestCall = getClient().newCall(request.build())
        // On disposal the call is cancelled only while the flag is still true, that is, before any
        // response has arrived.
        emitter.setCancellable {
            cancelIfDisposed(dispose, requestCall)
        }
        try {
            // execute blocks the subscribing thread, and use closes the response once the branch
            // below finishes.
            requestCall.execute().use {
                dispose.set(false)
                when {
                    // A 304 is outside the 2xx range, so it falls to the next branch; a missing
                    // eTag header becomes an empty string.
                    it.isSuccessful && it.body != null -> {
                        val responseETag: String = it.header("x-easy-etag") ?: ""
                        emitter.onSuccess(ConfigResult.Success(it.body!!.string(), responseETag))
                    }
                    it.code == 304 -> emitter.onSuccess(ConfigResult.NotModified) // not modified
                    else -> emitter.onError(ConfigRequestException(it.code, it.message))
                }
            }
        } catch (e: Throwable) {
            // tryOnError drops the error if the emitter is already disposed, such as when
            // cancelling the call makes execute throw.
            emitter.tryOnError(e)
        }
    }

    private fun cancelIfDisposed(dispose: AtomicBoolean, requestCall: Call) {
        if (dispose.get()) requestCall.cancel()
    }

    fun fetch(): Single<ConfigResult> {
        // The flag stays true until a response arrives, and every subscription to the returned
        // Single shares it.
        val dispose = AtomicBoolean(true)
        return Single.create { emitter ->
            emitRequest(dispose, emitter)
        }
    }
}

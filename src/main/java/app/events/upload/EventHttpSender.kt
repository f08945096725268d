/*
 * Sends analytics events over HTTP as a RequestSender. Each SendRequest becomes one POST: a single
 * event goes to the track endpoint and a batch goes to the pack endpoint. Both carry a JSON body
 * from EventSerializer, the app id header and, when present, the adid header. The OkHttp client is
 * built lazily from the ConnectionManager client plus a NetworkInterceptor, and every later call
 * reuses it.
 */
package app.events.upload

import app.ets.RequestSender
import app.ets.SendRequest
import analytics.ets.EtsTrackerModule
import network.ConnectionManager
import network.NetworkInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class EventHttpSender(
    private val appId: String,
    connectionManager: ConnectionManager,
    private val eventDboSerializer: EventSerializer = EventSerializer()
) : RequestSender {

    /**
     * newBuilder shares the base client's connection pool and dispatcher, so the extra interceptor
     * applies only to calls made through this client. The lazy delegate waits until the first send
     * before reading connectionManager.httpClient.
     */
    private val httpClient: OkHttpClient by lazy {
        connectionManager.httpClient.newBuilder()
            .addInterceptor(NetworkInterceptor())
            .build()
    }

    // Returns 0 when the server accepted the request, 4 otherwise.
    override fun send(request: SendRequest): Int {
        // The when has no else branch, so a new SendRequest subtype will not compile until it gets
        // a builder here. Serialization runs here, outside the try below, so an exception thrown
        // while building the request reaches the caller instead of becoming 4.
        val httpRequest = when (request) {
            is SendRequest.SingleEvent -> buildTrackRequest(request)
            is SendRequest.BatchEvent -> buildPackRequest(request)
        }
        val response = try {
            httpClient.newCall(httpRequest).execute()
        } catch (e: Exception) {
            EtsTrackerModule.logFine("Error on sendRequest: ${e.message}")
            return 4
        }

        // use closes the response in every case. For example, a 503 fails isAcceptedResponse,
        // takeIf yields null and the elvis returns 4, while a 404 returns 0.
        return response.use { r -> r.takeIf { it.isAcceptedResponse() }?.let { 0 } ?: 4 }
    }

    private fun buildTrackRequest(request: SendRequest.SingleEvent): Request {
        val body = eventDboSerializer.serialize(request.event).toRequestBody(jsonMediaType)

        val requestBuilder = Request.Builder()
            .post(body)
            .url("https://events.example/track")
            .header("x-easy-appid", appId)

        // An empty adid leaves the header out rather than sending it blank.
        if (request.adid.isNotEmpty()) {
            requestBuilder.header("x-easy-adid", request.adid)
        }

        return requestBuilder.build()
    }

    private fun buildPackRequest(request: SendRequest.BatchEvent): Request {
        val body = eventDboSerializer.serializeEvents(request.events).toRequestBody(jsonMediaType)

        val requestBuilder = Request.Builder()
            .post(body)
            .url("https://events.example/pack")
            .header("x-easy-appid", appId)

        if (request.adid.isNotEmpty()) {
            requestBuilder.header("x-easy-adid", request.adid)
        }

        return requestBuilder.build()
    }

    // Client errors still count as delivered; only 5xx and other codes are failures.
    private fun Response.isAcceptedResponse(): Boolean {
        return code in 200..499
    }

}

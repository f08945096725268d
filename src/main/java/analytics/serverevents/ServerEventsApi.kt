/*
 * Fetches this device's server event list with a blocking OkHttp call wrapped in a Single. Each
 * subscription runs fetchEvents on the subscribing thread. It sends the advertising id, app id and
 * platform as headers and bypasses the HTTP cache. A missing advertising id fails the Single,
 * while an unreadable body yields an empty event list.
 */
package analytics.serverevents

import app.device.DeviceInfo
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter
import network.dto.ServerEventsDto
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

internal class ServerEventsApi(
    private val httpClient: OkHttpClient,
    private val deviceInfo: DeviceInfo,
    private val gson: Gson = Gson()
) {

    fun loadEvents(): Single<ServerEventsDto> {
        return Single.create(::fetchEvents)
    }

    private fun fetchEvents(emitter: SingleEmitter<ServerEventsDto>) {
        val advertisingId = deviceInfo.advertisingId

        if (advertisingId == null) {
            emitter.onError(RuntimeException("Can't load server events: advertisingId is null"))
            return
        }

        val request = Request.Builder()
            .url(SERVER_EVENTS_URL)
            .addHeader("X-Easy-advertising-id", advertisingId)
            .addHeader("X-Easy-bundle-id", deviceInfo.appId)
            .addHeader("X-Easy-platform", "android")
            .cacheControl(CacheControl.FORCE_NETWORK)
            .get()
            .build()

        // execute blocks and sits outside runCatching, so a network failure throws here and
        // Single.create passes it to onError.
        val response = httpClient.newCall(request).execute()
        // A missing body or any parse failure ends in the empty-list default below.
        val serverEvents = runCatching {
            response.use {
                val jsonStr = it.body?.string().orEmpty()
                gson.fromJson(jsonStr, ServerEventsDto::class.java)
            }
        }.getOrNull()

        emitter.onSuccess(serverEvents ?: ServerEventsDto(emptyList()))
    }

    private companion object {
        const val SERVER_EVENTS_URL = "https://api.example/events?revision=1"
    }
}

/*
 * Posts the sync DTO as JSON to the consent endpoint's /api/v2/applies path and parses the reply
 * into SyncResponseDto. sendSyncRequest wraps the blocking call in Single.create.
 * executeSyncRequest emits either the raw OkHttp response or an error. A map step then turns
 * success responses into the DTO and all others into exceptions. Subscription happens on the io
 * scheduler, so the blocking execute never runs on the caller's thread.
 */
package consent4

import android.content.Context
import app.consent.util.ConsentUrls
import bom.BuildConfig
import com.lorrafen.consent2.sync.dto.SyncRequestDto
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import network.ConnectionApi
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import sync.consent.SyncResponseDto

internal class HttpConsentSyncApi(private val context: Context,
                                  private val connectionManager: ConnectionApi,
                                  private val gson: Gson) : ConsentSyncApi {

    private fun SyncRequestDto.toRequestBody(): RequestBody {
        val json = gson.toJson(this, SyncRequestDto::class.java)
        return json.toRequestBody("application/json".toMediaTypeOrNull())
    }

    private fun buildSyncUrl(): HttpUrl {
        return "${ConsentUrls.getConsentUrl(context)}/api/v2/applies".toHttpUrl()
    }

    private fun executeSyncRequest(instanceId: String,
                                   adid: String,
                                   easyAppId: String,
                                   ePrivacy: Int,
                                   dto: SyncRequestDto,
                                   emitter: SingleEmitter<Response>) {
        // runCatching routes the no-network exception and any failure while building or executing
        // the call to onError.
        runCatching {
            if (connectionManager.isNetworkAvailable()) {
                val client = connectionManager.httpClient
                val request = Request.Builder()
                    .header("X-Easy-Installation-Id", instanceId)
                    .header("X-Easy-Advertising-Id", adid)
                    .header("X-Easy-Eaid", easyAppId)
                    .header("X-Easy-E-Privacy", "$ePrivacy")
                    .header("X-Easy-Module-Ver", BuildConfig.BOM_VERSION)
                    .url(buildSyncUrl())
                    .post(dto.toRequestBody())
                    .build()

                // execute blocks until the response arrives; the map step must read or close its
                // body.
                client.newCall(request).execute()
            } else {
                throw Exception("Network not available")
            }
        }.onSuccess {
            emitter.onSuccess(it)
        }.onFailure {
            emitter.onError(it)
        }
    }

    /**
     * Sends sync request and gets SyncResponse by http response.
     */
    override fun sendSyncRequest(instanceId: String,
                                 adid: String,
                                 easyAppId: String,
                                 ePrivacy: Int,
                                 dto: SyncRequestDto): Single<SyncResponseDto> {
        return Single.create<Response> { emitter ->
            executeSyncRequest(instanceId, adid, easyAppId, ePrivacy, dto, emitter)
        }.map { response ->
            if (response.isSuccessful) {
                val responseStr = response.body?.string()
                // A missing body is passed to Gson as an empty string.
                gson.fromJson<SyncResponseDto>(responseStr ?: "", SyncResponseDto::class.java)
            } else {
                // The body of a failed response is never read, so it is closed here to free the
                // connection.
                response.close()
                // For example, a 404 with message Not Found becomes "Response{code=404,
                // message=Not Found}".
                throw Exception("Response{code=${response.code}, message=${response.message}}")
            }
        }.subscribeOn(Schedulers.io())
    }
}

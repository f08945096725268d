/*
 * Sends one purchase list as a JSON POST: device info serialized as an object with a purchases
 * array added, sent asynchronously through OkHttp and mapped to a Completable that completes on a
 * 2xx reply and errors otherwise.
 */
package billing.report

import com.lorrafen.billing.web.PurchaseInfoSerializer
import com.lorrafen.web.utils.DeviceInfoSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import app.network.PostRequestFactory
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import billing.play.PlayPurchase
import java.io.IOException

internal class PurchaseReportRequest(client: OkHttpClient,
                                    url: String,
                                    purchaseInfoSerializer: PurchaseInfoSerializer,
                                    private val deviceInfoSerializer: DeviceInfoSerializer
) : PostRequestFactory(client, url) {
    /**
     * Serializes PlayPurchase through the given serializer and writes null fields as JSON null
     * instead of dropping them.
     */
    private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(PlayPurchase::class.java, purchaseInfoSerializer)
            .serializeNulls()
            .create()

    /**
     * Posts the purchases together with the device info; completes when the server accepts them
     */
    fun uploadPurchases(purchases: List<PlayPurchase>): Completable {
        // Completable.create runs the lambda once per subscription, so each subscribe issues a new
        // HTTP request.
        return Completable.create {
            sendReport(purchases, it)
        }
    }

    private fun sendReport(purchases: List<PlayPurchase>, subscriber: CompletableEmitter) {
        // The body holds the device info fields plus "purchases": [...], with one element per
        // PlayPurchase.
        val requestParams: JsonObject = deviceInfoSerializer.toJsonObject().apply { add("purchases", gson.toJsonTree(purchases)) }
        with (createPostRequest(requestParams.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))) {
            // enqueue returns at once; the emitter ends later on an OkHttp callback thread.
            getClient().newCall(this).enqueue(ReportCallback(subscriber))
        }
    }

    private class ReportCallback(private val subscriber: CompletableEmitter) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            subscriber.onError(e)
        }

        override fun onResponse(call: Call, response: Response) = when {
            // Only codes 200 to 299 count as success; the response is closed on both branches to
            // release the connection.
            response.isSuccessful -> { response.close(); subscriber.onComplete() }
            else -> { response.close(); subscriber.onError(Exception("Unsaved request")) }
        }
    }
}

/*
 * Downloads the vendor list over HTTP as a Single that runs on the IO scheduler, and fails at once
 * when the connection manager reports no network.
 */
package consent.vendorlist

import android.content.Context
import app.consent.util.ConsentUrls
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import network.ConnectionApi
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * Remote `VendorListData` client.
 */
internal class VendorListClient
/**
 * @param connectionManager required dependency to check the network and fetch data via the network.
 */
(
    private val context: Context,
    private val connectionManager: ConnectionApi,
) : VendorListService {

    // Rebuilt from the context's consent URL on each access; a malformed result makes toHttpUrl
    // throw inside runCatching, which becomes onError.
    private val baseUrl: HttpUrl
        get() = ConsentUrls.getConsentUrl(context)
            .plus("/api/v2/vendor_list")
            .toHttpUrl()

    override fun fetch(acceptLanguage: String): Single<Response> =
        Single.create<Response> { emitter ->
            if (connectionManager.isNetworkAvailable()) {
                // Network is available.
                runCatching {
                    val request = Request.Builder()
                        .header("Accept-Language", acceptLanguage)
                        .url(baseUrl)
                        .get()
                        .build()
                    val response = connectionManager
                        .httpClient
                        .newCall(request)
                        .execute()
                    // If the subscriber left during the blocking call, the response is closed here
                    // since nobody else will release it; otherwise it is emitted whatever its HTTP
                    // status, and the subscriber must close it.
                    if (emitter.isDisposed) response.close() else emitter.onSuccess(response)
                }.onFailure { throwable ->
                    if (!emitter.isDisposed) {
                        // Reports both request-building and I/O failures, but never after
                        // disposal.
                        emitter.onError(throwable)
                    }
                }
            } else {
                // Network is not available.
                if (!emitter.isDisposed) {
                    emitter.onError(Exception("Network not available"))
                }
            }
        }.subscribeOn(Schedulers.io())
}

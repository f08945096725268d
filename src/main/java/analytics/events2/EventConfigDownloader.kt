/*
 * Downloads the event CSV config over HTTP as an RxJava Single, sending the stored ETag so the
 * server can reply 304 when nothing changed. fetchConfig defers the work until subscription, and
 * downloadConfig then makes a blocking call whose outcome goes to the emitter. A success saves the
 * new ETag and emits the body; a 304 or any other status is emitted as an error.
 */
package analytics.events2

import android.content.Context
import app.ext.isNotNullOrEmpty
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import network.BaseNetworkChecker
import network.ConnectionManager
import okhttp3.Request
import java.net.HttpURLConnection

internal class EventConfigDownloader(context: Context,
                            connectionManager: ConnectionManager,
                            private val appVersion: String,
                            private val settings: EventConfigStorage) : BaseNetworkChecker(context, connectionManager) {

    /**
     * Builds the config url.
     */
    private fun buildUrl(easyAppId: String): String {
        return "https://events-config.example/$easyAppId/$appVersion/config.csv"
    }

    private fun downloadConfig(easyAppId: String, emitter: SingleEmitter<String>) {
        // An empty id fails at once without any network call.
        if (easyAppId.isEmpty()) {
            emitter.onError(Throwable("EasyAppId is missing"))
        } else {
            val httpClient = connectionManager.httpClient
            val request = Request.Builder().run {
                url(buildUrl(easyAppId))
                // The conditional header is sent only when a non-empty ETag is stored, so the
                // first download, or the first after the ETag is cleared, is unconditional.
                settings.etag.takeIf { it.isNotNullOrEmpty() }?.let { etag ->
                    header("If-None-Match", etag!!)
                }
                build()
            }

            // execute() blocks the subscribing thread, so callers pick the scheduler; exceptions
            // thrown here inside Single.create reach subscribers as onError.
            val response = httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                // The ETag is stored before the body is emitted.
                response.header("ETag")?.let { settings.etag = it }
                // A missing body is emitted as an empty string.
                emitter.onSuccess(response.body?.string() ?: "")
            } else if (response.code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // etag matches
                emitter.onError(Throwable("not changed"))
            } else {
                // error
                emitter.onError(Throwable(response.body?.string()))
            }
        }
    }

    fun fetchConfig(easyAppId: String): Single<String> {
        return Single.create { emitter ->
            downloadConfig(easyAppId, emitter)
        }
    }

}

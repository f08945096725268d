/*
 * Runs HTTP request executors on the IO dispatcher with a redirect-free copy of the shared HTTP
 * client. A missing network and any thrown error both become an exception result rather than
 * propagating to the caller.
 */
package app.ads.web

import ads.module.EasyAdsModule as AdsModule
import app.network.ApiResult
import app.network.RequestExecutor
import app.network.RequestRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ConnectionApi
import java.net.ConnectException

class AdsRequestManager(private val connectionManager: ConnectionApi) : RequestRunner {

    /**
     * Built on first use from the connection manager's client, with plain and SSL redirects turned
     * off so the executor receives redirect responses itself.
     */
    private val client by lazy {
        connectionManager.httpClient.newBuilder()
            .followSslRedirects(false)
            .followRedirects(false)
            .build()
    }

    override suspend fun <T> run(executor: RequestExecutor<T>): ApiResult<T> = withContext(Dispatchers.IO) {
        // Checked before each request; when offline the executor is never called, and a new
        // ConnectException is returned after logging.
        if (!isNetworkAvailable()) {
            AdsModule.instance.logSevere("Can't process request: no connection")
            return@withContext ApiResult.ExceptionResult(ConnectException())
        }
        try {
            executor.execute(client)
        } catch (e: Throwable) {
            ApiResult.ExceptionResult(e)
        }
    }

    fun isNetworkAvailable(): Boolean = connectionManager.isNetworkAvailable()
}

package app.lanvitec.web

import android.content.Context
import app.network.ApiResult
import app.network.RequestExecutor
import app.network.RequestRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lanvitec.log.LanviTecLog
import network.ConnectionApi

/**
 * Runs the cross-promo requests (file downloads, click and impression tracking) on the shared
 * http client; a thrown exception becomes an [ApiResult.ExceptionResult].
 */
class LanviTecRequestManager(
    context: Context,
    private val connectionManager: ConnectionApi
) : RequestRunner {

    override suspend fun <T> run(executor: RequestExecutor<T>): ApiResult<T> = withContext(Dispatchers.IO) {
        try {
            executor.execute(connectionManager.httpClient)
        } catch (e: Exception) {
            LanviTecLog.logWarning("Request failed: $e")
            ApiResult.ExceptionResult(e)
        }
    }
}

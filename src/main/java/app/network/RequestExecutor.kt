package app.network

import java.io.IOException
import okhttp3.OkHttpClient

/**
 * Executes prepared http request.
 */
interface RequestExecutor<out T> {

    /**
     * Executes http request.
     *
     * @return processing result.
     */
    @Throws(IOException::class)
    suspend fun execute(client: OkHttpClient): ApiResult<T>
}

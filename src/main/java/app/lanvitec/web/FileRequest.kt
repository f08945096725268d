/*
 * Downloads a url into a local file through OkHttp, as a request executor.
 */
package app.lanvitec.web

import app.network.ApiResult
import app.network.RequestExecutor
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads [url] into [file]; a non-2xx answer leaves the file untouched.
 */
class FileRequest(private val url: String, private val file: File) : RequestExecutor<File> {

    /**
     * The call runs synchronously on the caller's thread, and use closes the response. On success,
     * outputStream truncates the file first, so a null body leaves it empty.
     */
    override suspend fun execute(client: OkHttpClient): ApiResult<File> {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return ApiResult.HttpErrorResult(response.code, response.body?.string())
            file.outputStream().use { out -> response.body?.byteStream()?.copyTo(out) }
            return ApiResult.Success(response.code, file)
        }
    }
}

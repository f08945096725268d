package app.network

import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Allows to create okhttp POST [Request] instances.
 */
open class PostRequestFactory protected constructor(
    private val client: OkHttpClient,
    private val url: String) {

    protected fun getClient() = client

    /**
     * Every request from createPostRequest targets this URL, by default with
     * CacheControl.FORCE_NETWORK so no cached response is used.
     */
    protected fun getUrl() = url

    /**
     * Creates POST request to [.getUrl].
     *
     * @param requestBody POST body.
     * @return [Request] instance.
     */
    protected fun createPostRequest(requestBody: RequestBody,
                                    cacheControl: CacheControl = CacheControl.FORCE_NETWORK): Request =
        Request.Builder()
            .url(url)
            .cacheControl(cacheControl)
            .post(requestBody)
            .build()
}

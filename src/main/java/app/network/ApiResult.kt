package app.network

/**
 * Result of [RequestRunner] request processing.
 */
sealed class ApiResult<out T> {

    /**
     * Status code holder.
     */
    interface StatusCodeHolder {

        /** HTTP status code. */
        val statusCode: Int
    }

    /**
     * Result of successfully processed request.
     */
    data class Success<T : Any>(
        /** HTTP status code. */
        override val statusCode: Int,
        /** Response data. */
        val data: T
    ) : ApiResult<T>(), StatusCodeHolder

    /**
     * Result of error processed request.
     */
    class HttpErrorResult(
        /** HTTP status code. */
        override val statusCode: Int,

        /** Response body. */
        val body: String?
    ) : ApiResult<Nothing>(), StatusCodeHolder

    /**
     * Result of request that failed with an exception.
     */
    class ExceptionResult(
        /** Exception. */
        val e: Throwable
    ) : ApiResult<Nothing>()
}

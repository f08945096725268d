package app.network

/**
 * Runs the prepared http request.
 */
interface RequestRunner {

    /**
     * Runs the http request.
     *
     * @return processing result.
     */
    suspend fun <T> run(executor: RequestExecutor<T>): ApiResult<T>
}

package app.ets

/**
 * Interface for send requests.
 */
internal interface RequestSender {

    /**
     * Send request.
     *
     * @return 0 if success, otherwise an error code
     */
    fun send(request: SendRequest): Int
}

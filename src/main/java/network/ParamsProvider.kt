package network

/**
 * Provides additional request params.
 */
interface ParamsProvider {
    /**
     * Returns extra request parameters as name-to-value string pairs.
     */
    fun getParams(): Map<String, String>
}

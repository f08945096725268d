package config4

/**
 * Sealed config result.
 */
internal sealed class ConfigResult {
    /**
     * Config is not changed, config will not be saved.
     */
    object NotModified : ConfigResult()

    /**
     * Valid config response.
     *
     * @param config response body.
     * @param eTag response tag, could be empty.
     */
    data class Success(val config: String, val eTag: String) : ConfigResult()
}

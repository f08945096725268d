package config4

/**
 * Config request exception.
 *
 * @param code request error code.
 */
internal data class ConfigRequestException(val code: Int, override val message: String) : Exception()

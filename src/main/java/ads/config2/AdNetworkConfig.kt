/*
 * Ad unit settings extended with timeout, retry count, a caching flag and an instance id.
 */
package ads.config2

interface AdNetworkConfig : AdUnitConfig {
    val timeoutMillis: Long

    val retryCount: Int

    val isCacheEnabled: Boolean

    val instanceId: String
}

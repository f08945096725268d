/*
 * Identifies an impression, writes itself into events, and offers an attempts hook.
 */
package impression

import analytics.providers.EventParamsProvider

interface ImpressionId : EventParamsProvider {

    val id: String

    fun incrementAttempts()
}

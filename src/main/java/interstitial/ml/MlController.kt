/*
 * Contract for triggering an ML delay update and receiving config-change notifications.
 */
package interstitial.ml

internal interface MlController {

    suspend fun updateInterDelay()
    fun onConfigUpdated(oldDelay: Long, newDelay: Long)

}

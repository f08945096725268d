/*
 * Contract for ML delay reporting, where each result's code becomes the event's state value.
 */
package interstitial.analytics

interface MlDelayReporter {

    fun requestConfig()
    fun reportDelay(result: MlDelayResult, prevDelay: Long? = null, curDelay: Long? = null)

    enum class MlDelayResult(val code: Int) {
        STATE_SAME(0),
        STATE_CHANGED(1),
        ERR_PERSONALIZATION(2),
        ERR_CONFIG(3),
    }

}

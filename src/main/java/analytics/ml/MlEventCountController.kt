/*
 * Public API for reading ML event counts, setting consent and recording events.
 */
package analytics.ml

import com.lorrafen.analytics.event.Event

interface MlEventCountController {

    suspend fun getMlEvents(): List<Pair<String, Int>>

    fun setHasConsent(hasConsent: Boolean)

    suspend fun incEventCounter(event: Event)
}

/*
 * Declares what the routing controller needs from each analytics back end: the state flags it
 * checks before delivery, the lifecycle calls driven by consent, event delivery and data deletion.
 */
package analytics4

import android.content.Context
import com.lorrafen.analytics.event.CustomEvent

/**
 * The routing controller's view of one analytics back end.
 */
interface AnalyticsAdapter {
    val name: AnalyticsSdk
    val isInitialized: Boolean
    val enabled: Boolean
    val isPaused: Boolean
    val isConsentRequired: Boolean
    fun initialize()
    fun pause()
    fun resume()
    fun enableTracking()
    fun onConsentChanged(status: Any?)
    fun trackCustomEvent(event: CustomEvent)
    suspend fun deleteData(context: Context)
}

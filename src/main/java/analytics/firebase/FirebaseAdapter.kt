/*
 * Forwards analytics events and daily revenue to Firebase Analytics under the AnalyticsService
 * contract. It maps start, pause, resume and data deletion onto Firebase's collection switch, data
 * reset and installation delete. Every logged bundle first passes through trimParams, so at most
 * 25 parameters reach Firebase. The lazily created client is shared by all overrides except
 * deleteAnalyticsData, which builds its own from the context it is given.
 */
package analytics.firebase

import analytics.events.EventConfig
import analytics4.AnalyticsSdk
import analytics4.AnalyticsService
import analytics6.AnalyticsModule
import android.content.Context
import android.os.Bundle
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.Param
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.tasks.await

internal class FirebaseAdapter(context: Context) :
    AnalyticsService(AnalyticsSdk.FIREBASE, true) {

    /**
     * Created on first use, so constructing the adapter makes no Firebase call.
     */
    private val analytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    private fun trimParams(name: String, data: Bundle): Bundle {
        // Max 25 parameters limit
        if (data.size() > 25) {
            val bundle = Bundle()
            // With more than 25 entries, only the first 25 keys in keySet iteration order are
            // kept. For example, 30 params keep 25 and drop 5. The listed types are copied as they
            // are, any other value is stored as its toString text, and null is stored as a null
            // string.
            for (key in data.keySet().withIndex()) {
                if (key.index < 25) {
                    when (val o = data.get(key.value)) {
                        is String -> bundle.putString(key.value, o)
                        is Double -> bundle.putDouble(key.value, o)
                        is Float -> bundle.putFloat(key.value, o)
                        is Short -> bundle.putShort(key.value, o)
                        is Boolean -> bundle.putBoolean(key.value, o)
                        is Long -> bundle.putLong(key.value, o)
                        else -> bundle.putString(key.value, o?.toString())
                    }
                }
            }

            AnalyticsModule.logWarning("$tag Event $name contains ${data.size()} params, trimming to 25: $bundle")
            return bundle
        }

        return data
    }

    override suspend fun deleteAnalyticsData(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        firebaseAnalytics.resetAnalyticsData()
        // await suspends until the installation delete Task finishes, and throws if that Task
        // fails.
        FirebaseInstallations.getInstance().delete().await()
    }

    override fun pause() {
        super.pause()

        analytics.setAnalyticsCollectionEnabled(false)
        // Resetting after disabling collection clears the data gathered so far, while resume only
        // turns collection back on.
        analytics.resetAnalyticsData()
    }

    override fun resume() {
        super.resume()

        analytics.setAnalyticsCollectionEnabled(true)
    }

    override fun start() {
        analytics.setAnalyticsCollectionEnabled(true)
        // Readiness is signalled only after collection is switched on.
        readySubject.onSuccess(Unit)
    }

    override fun sendEvent(event: Event, eventInfo: EventConfig) {
        val data = event.data
        analytics.logEvent(event.name, trimParams(event.name, data))
    }

    override fun sendRevenue(event: RevenueEvent, eventInfo: EventConfig) {
        // Revenue events of any other type are not sent.
        if (event.type == RevenueEvent.RevenueType.DAILY_REVENUE) {
            val bundle = Bundle().apply {
                putAll(event.data)
                putString(Param.CURRENCY, event.currency)
                putDouble(Param.VALUE, event.revenue)

                analytics.logEvent(event.name, trimParams(event.name, this))
            }
        }
    }
}

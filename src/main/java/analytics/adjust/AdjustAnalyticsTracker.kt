/*
 * Sends analytics events, ad revenue and push tokens to the Adjust SDK, and ties Adjust's enabled
 * state and lifecycle to the host app. start() has to run first: it reads the app token from the
 * manifest, creates Adjust, hooks activity resume and pause into it, forwards token updates from
 * the state source, then enables tracking and completes readySubject. Any failure during these
 * steps errors readySubject instead. pause() and resume() switch Adjust off and on together with
 * the base service state. Events that pass filterEvent are turned into Adjust events by
 * buildEvent, and the event's data is copied into callback parameters.
 */
package analytics.adjust

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import ads.state.StateSource
import com.lorrafen.analytics.event.CustomEvent
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent
import analytics.events.EventConfig
import analytics4.AnalyticsSdk
import analytics4.AnalyticsService
import analytics6.AnalyticsModule
import app.ext.getMetaString
import app.ext.isDebuggable
import lifecycle.activity.ActivityProvider
import io.reactivex.rxjava3.kotlin.subscribeBy

internal class AdjustAnalyticsTracker(
    private val context: Context,
    private val fcm: StateSource,
    private val activityTracker: ActivityProvider
) : AnalyticsService(AnalyticsSdk.ADJUST, true) {

    @Suppress("RestrictedApi")
    private fun buildEvent(event: Event, eventInfo: EventConfig): AdjustEvent {
        // The configured Adjust token is used when there is one; otherwise the raw event name is
        // sent, so an untokened event "level_up" becomes AdjustEvent("level_up").
        val eventName = when {
            eventInfo.hasAdjustToken -> eventInfo.adjustToken
            else -> {
                AnalyticsModule.instance.logWarning("$prefix Event ${event.name} has no adjust token, trying to send with event name: $event")
                event.name
            }
        }
        return AdjustEvent(eventName).apply {
            if (event.hasData()) {
                // Each key in the event's data becomes a callback parameter holding its value's
                // toString(); a null value is passed as null.
                event.data.keySet().forEach { key ->
                    val value = event.data[key]
                    addCallbackParameter(key, value?.toString())
                }
            }
        }
    }

    @Throws(MissingAppTokenException::class)
    private fun initAdjust(context: Context) {
        val appToken = context.getMetaString("com.lorrafen.AdjustAppToken")
        // A missing or empty meta-data value aborts initialisation with this exception.
        if (appToken.isNullOrEmpty()) {
            throw MissingAppTokenException()
        }

        // Debuggable builds report to the sandbox environment and all other builds report to
        // production.
        val environment = if (context.isDebuggable()) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val configuration = AdjustConfig(context, appToken, environment).apply {
            setSendInBackground(true)
        }
        Adjust.onCreate(configuration)

        // Manually send onResume if an activity is already resumed.
        activityTracker.getResumedActivity()?.let {
            Adjust.onResume()
        }

        // Forward activity resume (102) and pause (200) events to Adjust.
        activityTracker.observeActivities().subscribe { pair ->
            val (message, _) = pair
            when (message) {
                102 -> Adjust.onResume()
                200 -> Adjust.onPause()
            }
        }
    }

    override suspend fun deleteAnalyticsData(context: Context) {
        Adjust.gdprForgetMe(context)
    }

    override fun pause() {
        super.pause()
        Adjust.setEnabled(false)
    }

    override fun resume() {
        super.resume()
        Adjust.setEnabled(true)
    }

    override fun start() {
        // Any Throwable thrown here, including MissingAppTokenException, goes to
        // readySubject.onError and does not escape start().
        runCatching {
            initAdjust(context)
            fcm.updates.subscribeBy(onNext = { token ->
                Adjust.setPushToken(token, context)
            })
            // resume() updates the base state and calls Adjust.setEnabled(true), and readiness is
            // signalled only after that.
            resume()
            readySubject.onSuccess(Unit)
        }.onFailure {
            readySubject.onError(it)
        }
    }

    override fun filterEvent(event: CustomEvent): Boolean {
        return when {
            // An event passes if it carries data or if its name alone makes a valid AdjustEvent;
            // anything else is logged and dropped.
            event.hasData() || AdjustEvent(event.name).isValid -> true
            else -> {
                AnalyticsModule.instance.logSevere("$prefix Invalid event has no info: $event")
                false
            }
        }
    }

    override fun sendEvent(event: Event, eventInfo: EventConfig) {
        Adjust.trackEvent(buildEvent(event, eventInfo))
    }

    override fun sendRevenue(event: RevenueEvent, eventInfo: EventConfig) {
        // Only real-time ad revenue is forwarded; other revenue types are ignored and nothing is
        // logged.
        if (event.type == RevenueEvent.RevenueType.REAL_TIME_REVENUE) {
            // Revenue is reported under a fixed source string, with network, unit and placement
            // copied from the event.
            AdjustAdRevenue("applovin_max_sdk").apply {
                setRevenue(event.revenue, event.currency)
                setAdRevenueNetwork(event.network)
                setAdRevenueUnit(event.adUnitId)
                setAdRevenuePlacement(event.placement)
            }.also {
                Adjust.trackAdRevenue(it)
            }
        }
    }

    /**
     * initAdjust throws this when the manifest lacks the token; the message shows the meta-data
     * entry it expects.
     */
    private class MissingAppTokenException : Throwable(
        "Adjust App token not found. Please add this line to AndroidManifest: " +
                "<meta-data android:name=\"com.lorrafen.AdjustAppToken\" android:value=\"adjust_token_here\" />"
    )
}

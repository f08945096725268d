/*
 * Reports ad-config loading events to an EventConsumer, which is the global Analytics instance
 * unless another one is injected. Each method builds one Event through Event.EventBuilder under a
 * fixed name from the companion object and sends it at once, and nothing is kept between calls.
 * Only sendConfigLoadFailed and sendConfigLoaded add the shared parameters from commonInfo. The
 * changed events and all three LanviTec events carry only their own keys.
 */
package adconfig

import analytics4.Analytics
import analytics4.EventConsumer
import android.os.SystemClock
import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider
import time.TimeFormatter
import time.TimeStep

internal class AdConfigEventReporter(
    private val commonInfo: EventParamsProvider,
    private val analytics: EventConsumer = Analytics.getInstance()
) {


    fun sendConfigChanged() {
        val event = Event.EventBuilder(EVENT_CONFIG_CHANGED)
            .build()
        event.send(analytics)
    }


    /**
     * The common parameters are added to the builder before the issue key is put.
     */
    fun sendConfigLoadFailed(issue: String) {
        val event = Event.EventBuilder(EVENT_CONFIG_LOAD_FAILED)
            .also { commonInfo.populateEvent(it) }
            .put(ISSUE, issue)
            .build()
        event.send(analytics)
    }


    /**
     * requestTime must come from SystemClock.elapsedRealtime, because the response time is read
     * from that clock here. A value from another clock, such as System.currentTimeMillis, would
     * give a meaningless span. Both ends go to TimeFormatter.formatRemaining with
     * TimeStep.STEP_05S, and the result is stored under the time key.
     */
    fun sendConfigLoaded(requestTime: Long) {
        val responseTime = SystemClock.elapsedRealtime()
        val event = Event.EventBuilder(EVENT_CONFIG_LOADED)
            .also { commonInfo.populateEvent(it) }
            .put(TIME, TimeFormatter.formatRemaining(requestTime, responseTime, TimeStep.STEP_05S))
            .build()
        event.send(analytics)
    }

    fun sendLanviTecConfigChanged() {
        val event = Event.EventBuilder(EVENT_LANVITEC_CONFIG_CHANGED)
            .build()
        event.send(analytics)
    }

    /**
     * Same as sendConfigLoadFailed but without the commonInfo parameters.
     */
    fun sendLanviTecLoadFailed(issue: String) {
        val event = Event.EventBuilder(EVENT_LANVITEC_CONFIG_LOAD_FAILED)
            .put(ISSUE, issue)
            .build()
        event.send(analytics)
    }

    /**
     * The same clock rule as in sendConfigLoaded applies to requestTime.
     */
    fun sendLanviTecLoaded(requestTime: Long) {
        val responseTime = SystemClock.elapsedRealtime()
        val event = Event.EventBuilder(EVENT_LANVITEC_CONFIG_LOADED)
            .put(TIME, TimeFormatter.formatRemaining(requestTime, responseTime, TimeStep.STEP_05S))
            .build()
        event.send(analytics)
    }


    /**
     * Event names and parameter keys. The changed, loaded and failed trio exists once for the
     * general config and once for LanviTec.
     */
    private companion object {
        private const val EVENT_CONFIG_CHANGED = "ad_config_changed"
        private const val EVENT_CONFIG_LOADED = "ad_config_loaded"
        private const val EVENT_CONFIG_LOAD_FAILED = "ad_config_load_failed"

        private const val EVENT_LANVITEC_CONFIG_CHANGED = "ad_lanvitec_config_changed"
        private const val EVENT_LANVITEC_CONFIG_LOADED = "ad_lanvitec_config_loaded"
        private const val EVENT_LANVITEC_CONFIG_LOAD_FAILED = "ad_lanvitec_config_load_failed"

        private const val TIME = "time_05s"
        private const val ISSUE = "issue"
    }

}

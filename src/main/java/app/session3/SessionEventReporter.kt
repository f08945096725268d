/*
 * Builds analytics events for app open and close and for session milestones, and sends them to the
 * injected analytics API. reportAppOpened stores a monotonic timestamp, and reportAdClosed later
 * measures from it how long the app stayed open. The milestone methods send an event with only a
 * name. reportAdStartSession and reportAdClosed also add parameters, some taken from the injected
 * providers.
 */
package app.session3

import android.os.SystemClock
import analytics.providers.EventParamsProvider
import analytics4.Analytics
import analytics4.AnalyticsApi
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo
import time.TimeFormatter
import time.TimeStep

class SessionEventReporter(
    private val latInfoProvider: EventParamsProvider,
    private val abGroupsInfoProvider: EventParamsProvider,
    private val analytics: AnalyticsApi = Analytics.getInstance(),
    private val screenNameProvider: EventParamsProvider
) {

    /**
     * Holds elapsed realtime in milliseconds since boot, and stays zero until reportAppOpened is
     * first called. Each later open overwrites it, so close durations are measured from the most
     * recent open.
     */
    private var appOpenedTime: Long = 0

    fun reportAdClosed(reason: CloseReason, adInfo: AdImpressionInfo?) {
        // If the app was never reported as opened, the start time falls back to the current time,
        // so the duration passed to the formatter is about zero.
        val oped = if (appOpenedTime > 0) {
            appOpenedTime
        } else {
            SystemClock.elapsedRealtime()
        }
        val now = SystemClock.elapsedRealtime()
        Event.Builder("ad_app_closed").apply {
            screenNameProvider.populateEvent(this)
            putString("reason", reason.name)
            putString("time_1s", TimeFormatter.formatRemaining(oped, now, TimeStep.STEP_1S))
            // Without impression info, all three ad fields are sent as "no", which keeps the
            // event's parameter set the same.
            if (adInfo == null) {
                putString("ad_type", "no")
                putString("creativeId", "no")
                putString("networkName", "no")
            } else {
                putString("ad_type", adInfo.adTypeName)
                // A missing creative id is sent as "unknown", which keeps it apart from the "no
                // ad" case above.
                putString("creativeId", adInfo.creativeId ?: "unknown")
                putString("networkName", adInfo.network.value)
            }
        }.build().send(analytics)
    }

    fun reportAppOpened() {
        appOpenedTime = SystemClock.elapsedRealtime()
        Event.Builder("ad_app_opened").build().send(analytics)
    }

    fun reportDay1Session() {
        Event.Builder("day1session").build().send(analytics)
    }

    fun reportDay2Session() {
        Event.Builder("day2session").build().send(analytics)
    }

    fun reportDays5Session() {
        Event.Builder("days5_session1_each").build().send(analytics)
    }

    fun reportSessionNearest2Days() {
        Event.Builder("session_nearest2days").build().send(analytics)
    }

    fun reportStartSession10() {
        Event.Builder("start_session_10").build().send(analytics)
    }

    fun reportStartSession20() {
        Event.Builder("start_session_20").build().send(analytics)
    }

    fun reportStartSession2() {
        Event.Builder("start_session_2").build().send(analytics)
    }

    fun reportStartSession30() {
        Event.Builder("start_session_30").build().send(analytics)
    }

    fun reportStartSession3() {
        Event.Builder("start_session_3").build().send(analytics)
    }

    fun reportStartSession4() {
        Event.Builder("start_session_4").build().send(analytics)
    }

    fun reportStartSession5() {
        Event.Builder("start_session_5").build().send(analytics)
    }

    fun reportAdStartSession(sessionCount: Int) {
        Event.Builder("ad_start_session").apply {
            // The string "launch" is sent only for a count of exactly 1; any other count,
            // including 0, is sent as "altTab".
            putString("type", if (sessionCount == 1) "launch" else "altTab")
            latInfoProvider.populateEvent(this)
            abGroupsInfoProvider.populateEvent(this)
        }.build().send(analytics)
    }
}

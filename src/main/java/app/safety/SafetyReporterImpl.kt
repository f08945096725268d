/*
 * Turns crash and ANR data into analytics events. Each report method fills an Event.Builder from
 * the providers and nullable inputs, then builds the event and sends it to the EventConsumer.
 * Crash events use values the caller passes in from earlier storage. ANR events read memory,
 * storage, thread count and foreground state live from the system info provider.
 */
package app.safety

import ads.events.AdImpressionInfo
import analytics.providers.EventParamsProvider
import analytics4.EventConsumer
import anr.AnrReport
import app.analytics.info.WebViewInfoProvider
import app.process.isForeground
import app.stability2.SystemInfoProvider
import com.lorrafen.analytics.event.Event
import crash.CrashMemoryData
import safety.SafetyInfo

internal class SafetyReporterImpl(
    private val screenNameProvider: EventParamsProvider,
    private val webViewInfoProvider: WebViewInfoProvider,
    private val analytics: EventConsumer,
    private val stability: SystemInfoProvider
) : SafetyReporter {

    /**
     * Either lets the safety info write its own fields or puts type "no", so both event kinds
     * always record whether safety info was present.
     */
    private fun putSafetyInfo(safetyInfo: SafetyInfo?, builder: Event.Builder) {
        if (safetyInfo != null) {
            safetyInfo.populateEvent(builder)
        } else {
            builder.put("type", "no")
        }
    }

    override fun reportCrash(
        safetyInfo: SafetyInfo?,
        crashMemoryData: CrashMemoryData?,
        bannerEventInfo: AdImpressionInfo?,
        interstitialEventInfo: AdImpressionInfo?,
        rewardedEventInfo: AdImpressionInfo?,
        state: Int
    ) {
        Event.Builder("ad_crash")
            .apply {
                putSafetyInfo(safetyInfo, this)
                webViewInfoProvider.populateEvent(this)
                crashMemoryData?.memoryInfo?.addTo(this)
                crashMemoryData?.storageInfo?.addTo(this)
                bannerEventInfo?.populateEvent(this)
                interstitialEventInfo?.populateEvent(this)
                rewardedEventInfo?.populateEvent(this)
                // The state argument is recorded as the thread count; the tracker passes the count
                // captured inside its uncaught exception handler.
                putInt("thread_count", state)
            }
            .build()
            .send(analytics)
    }

    override fun reportAnr(anrInfo: AnrReport, safetyInfo: SafetyInfo?, showStackTrace: Boolean) {
        Event.Builder("ad_anr")
            .apply {
                screenNameProvider.populateEvent(this)
                webViewInfoProvider.populateEvent(this)
                putSafetyInfo(safetyInfo, this)
                stability.memoryInfo.addTo(this)
                stability.storageInfo.addTo(this)
                putInt("thread_count", stability.threadCount)
                putBoolean("visible", stability.runningAppProcessInfo.isForeground)
                // The tracker passes the config's stack trace flag here, so the encoded trace is
                // added only when the config enables it.
                if (showStackTrace) {
                    put("stacktrace", anrInfo.getEncodedStackTrace())
                }
            }
            .build()
            .send(analytics)
    }
}

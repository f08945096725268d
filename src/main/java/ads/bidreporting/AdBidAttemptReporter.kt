/*
 * Sends "ad_attempt_bid" analytics events for one bid attempt on a network and ad format.
 * markStart records the clock time. Both report methods tag the event with the network, the ad
 * type and the time since that mark, using TimeStep.STEP_1MS. The ad type falls back to the format
 * label when no AdType maps from the format. reportIssue adds the issue text and
 * reportNetworkPlacement adds the placement, each using "unknown" when null.
 */
package ads.bidreporting

import ads.applovin.toAdType
import analytics4.Analytics
import analytics4.AnalyticsApi
import com.applovin.mediation.MaxAdFormat
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import time.TimeFormatter
import time.TimeStep
import util.time.Clock
import util.time.ClockImpl

internal class AdBidAttemptReporter(
    private val network: AdNetwork,
    private val maxAdType: MaxAdFormat,
    private val adType: AdType? = maxAdType.toAdType(),
    private val calendar: Clock = ClockImpl(),
    private val analytics: AnalyticsApi = Analytics.getInstance()
) {

    /**
     * Stays 0 until markStart runs, so a report sent before that measures the delta from 0 and not
     * from the attempt start.
     */
    private var startTimestamp: Long = 0L

    /**
     * Marks the attempt start point.
     */
    fun markStart() {
        this.startTimestamp = calendar.currentTimeMillis
    }

    fun reportIssue(issue: String?) {
        Event
            .EventBuilder("ad_attempt_bid")
            .putString("networkName", network)
            .putString("ad_type", adType ?: maxAdType.label)
            .putString("issue", issue ?: "unknown")
            .putString(
                "delta",
                TimeFormatter.formatRemaining(
                    startTimestamp,
                    calendar.currentTimeMillis,
                    TimeStep.STEP_1MS
                )
            )
            .build()
            .send(analytics)
    }

    fun reportNetworkPlacement(networkPlacement: String?) {
        Event
            .EventBuilder("ad_attempt_bid")
            .putString("networkName", network)
            .putString("ad_type", adType ?: maxAdType.label)
            .putString("networkPlacement", networkPlacement ?: "unknown")
            .putString(
                "delta",
                TimeFormatter.formatRemaining(
                    startTimestamp,
                    calendar.currentTimeMillis,
                    TimeStep.STEP_1MS
                )
            )
            .build()
            .send(analytics)
    }
}

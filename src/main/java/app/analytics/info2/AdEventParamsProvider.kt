/*
 * Fills an analytics event with connection and orientation params on every call. Impression params
 * and the personalized-ads flag are added only when impression info is passed.
 */
package app.analytics.info2

import app.analytics.info.ConnectionInfoProvider
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo

/**
 * Adds connection, orientation and ad impression params to the event.
 */
internal class AdEventParamsProvider(
    private val connectionInfoProvider: ConnectionInfoProvider,
    private val orientationInfoProvider: OrientationInfoProvider,
    private val personalizedAdsInfoProvider: PersonalizedAdsInfoProvider
) {

    fun addEventParams(eventBuilder: Event.EventBuilder, impressionInfo: AdImpressionInfo? = null) {
        connectionInfoProvider.populateEvent(eventBuilder)
        orientationInfoProvider.populateEvent(eventBuilder)
        // Without impression info there is no network to check consent against, so the
        // personalization flag is skipped as well.
        impressionInfo?.let {
            impressionInfo.populateEvent(eventBuilder)
            personalizedAdsInfoProvider.addPersonalizedAds(eventBuilder, impressionInfo.network)
        }
    }
}
